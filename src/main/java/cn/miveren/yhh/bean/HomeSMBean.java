/*
 * Holds the answer for the home menu icons: code and msg tell the outcome, and data lists one
 * DataBean per entry, each with an icon and a name.
 */
package cn.miveren.yhh.bean;

import java.util.List;

/**
 * Icon entries of the home page's category menu.
 */
public class HomeSMBean {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String icon;
        private String name;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
