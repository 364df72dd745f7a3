// Stand-in for the Baidu location SDK (not served by any registry): a place near a fix.
package com.baidu.location;

public class Poi {

    private final String name;
    private final String addr;

    Poi(String name, String addr) {
        this.name = name;
        this.addr = addr;
    }

    @Override
    public String toString() {
        return name + "(" + addr + ")";
    }
}
