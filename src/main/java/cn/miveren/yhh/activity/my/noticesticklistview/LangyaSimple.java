package cn.miveren.yhh.activity.my.noticesticklistview;

/**
 * One notice row: its id, the id of the group (header) it belongs to, the goods' name and price,
 * and the group's title shown in the sticky header.
 */
public class LangyaSimple {

    private String id;
    private String headerId;
    private String name;
    private String price;
    private String headerName;

    public LangyaSimple(String id, String headerId, String name, String price, String headerName) {
        this.id = id;
        this.headerId = headerId;
        this.name = name;
        this.price = price;
        this.headerName = headerName;
    }

    public String getHeaderId() {
        return headerId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getHeaderName() {
        return headerName;
    }

    @Override
    public String toString() {
        return headerName + " " + name + " " + price;
    }
}
