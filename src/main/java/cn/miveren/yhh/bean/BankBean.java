/*
 * Collects the fields of one card row through setters; the class exposes no getters.
 */
package cn.miveren.yhh.bean;

/**
 * One row of the local bank card table.
 */
public class BankBean {
    private String id;
    private String cardName;
    private String cardNum;
    private byte[] cardImage;

    public void setId(String id) {
        this.id = id;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show here.
     */
    public void setCardImage(byte[] cardImage) {
        this.cardImage = cardImage;
    }
}
