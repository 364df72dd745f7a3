/*
 * Keeps one static string shared process-wide; each set replaces what every later get returns.
 */
package cn.miveren.yhh.bean.global;

/**
 * 填写图片的地址
 */

public class EditPosiData {
    private static String editPosi;

    public static String getEditPosi() {
        return editPosi;
    }

    public static void setEditPosi(String editPosi) {
        EditPosiData.editPosi = editPosi;
    }
}
