/*
 * Carries one scan result string through a plain getter and setter, with no checks.
 */
package cn.miveren.yhh.bean;

/**
 * 扫一扫信息返回
 */

public class ScanBean {
    private String scanResult;

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }
}
