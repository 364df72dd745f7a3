/*
 * Carries one string, versionToHome, with a plain getter and setter; it is null until set.
 */
package cn.miveren.yhh.eventbus;

public class VersionToHome {
    private String versionToHome;

    public String getVersionToHome() {
        return versionToHome;
    }

    public void setVersionToHome(String versionToHome) {
        this.versionToHome = versionToHome;
    }
}
