/*
 * Holds one string, notificationHome, with no logic beyond a getter and setter; it is null until
 * assigned.
 */
package cn.miveren.yhh.eventbus;

public class CouponDetailNotificationHome {
    private String notificationHome;

    public String getNotificationHome() {
        return notificationHome;
    }

    public void setNotificationHome(String notificationHome) {
        this.notificationHome = notificationHome;
    }
}
