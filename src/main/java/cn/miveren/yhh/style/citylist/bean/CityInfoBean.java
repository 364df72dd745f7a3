package cn.miveren.yhh.style.citylist.bean;

import java.util.List;

/**
 * A province, city or district of assets/china_city_data.json. A province's cityList holds its
 * cities, a city's cityList its districts; a district has none.
 */
public class CityInfoBean {

    private String id;
    private String name;
    private List<CityInfoBean> cityList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityInfoBean> getCityList() {
        return cityList;
    }
}
