/*
 * Carries one string, homeCity, stored as given; it is null until set.
 */
package cn.miveren.yhh.eventbus;

public class HomePositionBean {
    private String homeCity;

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }
}
