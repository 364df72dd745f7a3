package cn.miveren.yhh.bean;

/**
 * EventBus event: the amount to pay changed to price.
 */
public class EventPriceBean {
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
