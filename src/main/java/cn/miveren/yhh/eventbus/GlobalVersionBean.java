/*
 * Holds one string, versionFlag, through a plain getter and setter pair.
 */
package cn.miveren.yhh.eventbus;

public class GlobalVersionBean {
    private String versionFlag;

    public String getVersionFlag() {
        return versionFlag;
    }

    public void setVersionFlag(String versionFlag) {
        this.versionFlag = versionFlag;
    }
}
