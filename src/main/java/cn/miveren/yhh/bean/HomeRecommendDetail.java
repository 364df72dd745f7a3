package cn.miveren.yhh.bean;

/**
 * Details of a recommended product; its users only declare a DataBean field.
 */
public class HomeRecommendDetail {

    public static class DataBean {
    }
}
