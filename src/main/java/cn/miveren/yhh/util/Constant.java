/*
 * Keys and values for a scan request: a type (common or registration) and a mode bitmask, where
 * 0x300 combines 0x100 (barcode) and 0x200 (QR code).
 */
package cn.miveren.yhh.util;

public interface Constant {
    String REQUEST_SCAN_TYPE = "type";//请求类型
    int REQUEST_SCAN_TYPE_COMMON = 0;//获取全部扫描
    int REQUEST_SCAN_TYPE_REGIST = 1;//注册用
    String REQUEST_SCAN_MODE = "ScanMode";//扫描的格式
    int REQUEST_SCAN_MODE_ALL_MODE = 0x300;//获取全部格式
    int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;//获取条形码格式
    int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200;//获取二维码格式
}
