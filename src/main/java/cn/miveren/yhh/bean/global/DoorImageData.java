/*
 * Holds three image strings (door-head, indoor and a combined value) in static fields. Every
 * caller in the process reads and overwrites the same values, and each stays null until it is
 * first set.
 */
package cn.miveren.yhh.bean.global;

/**
 * 门头图或者室内图
 */

public class DoorImageData {
    private static String doorheadImg;
    private static String indoorImg;
    private static String allImage;

    public static String getAllImage() {
        return allImage;
    }

    public static void setAllImage(String allImage) {
        DoorImageData.allImage = allImage;
    }

    public static String getDoorheadImg() {
        return doorheadImg;
    }

    public static void setDoorheadImg(String doorheadImg) {
        DoorImageData.doorheadImg = doorheadImg;
    }

    public static String getIndoorImg() {
        return indoorImg;
    }

    public static void setIndoorImg(String indoorImg) {
        DoorImageData.indoorImg = indoorImg;
    }
}
