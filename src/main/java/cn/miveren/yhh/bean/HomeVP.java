package cn.miveren.yhh.bean;

/**
 * Home page banner pictures; HomeFragment only declares a list of DataBean.
 */
public class HomeVP {

    public static class DataBean {
    }
}
