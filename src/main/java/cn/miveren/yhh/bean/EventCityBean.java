package cn.miveren.yhh.bean;

/**
 * EventBus event: the user picked the city cityName.
 */
public class EventCityBean {
    private String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
