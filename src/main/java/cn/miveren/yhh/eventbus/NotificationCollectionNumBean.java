/*
 * Carries collectionNum as a string rather than a number, so any parsing is left to the code that
 * reads it.
 */
package cn.miveren.yhh.eventbus;

public class NotificationCollectionNumBean {
    private String collectionNum;

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }
}
