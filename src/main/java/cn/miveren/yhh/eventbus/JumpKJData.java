/*
 * Holds one string, juanStr, with a plain getter and setter.
 */
package cn.miveren.yhh.eventbus;

public class JumpKJData {
    private String juanStr;

    public String getJuanStr() {
        return juanStr;
    }

    public void setJuanStr(String juanStr) {
        this.juanStr = juanStr;
    }
}
