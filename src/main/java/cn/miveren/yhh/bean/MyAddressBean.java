package cn.miveren.yhh.bean;

/**
 * A line of the address list: title is the address text.
 */
public class MyAddressBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
