// Stand-in for the Baidu location SDK (not served by any registry): the parts of a fix's address.
package com.baidu.location;

public class Address {

    public final String city;
    public final String district;
    public final String street;
    public final String address;

    Address(String city, String district, String street) {
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = city + district + street;
    }

    @Override
    public String toString() {
        return address;
    }
}
