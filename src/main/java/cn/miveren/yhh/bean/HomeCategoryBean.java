package cn.miveren.yhh.bean;

import java.util.List;

/**
 * Entries of the home page menu; the last one holds the search box hint as its name.
 */
public class HomeCategoryBean {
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

    /**
     * code tells what a tap does ("1" opens the product category, "3" the web page at url, "5" the
     * scanner).
     */
    public static class DataBean {
        private String code;
        private String name;
        private String icon;
        private String url;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
