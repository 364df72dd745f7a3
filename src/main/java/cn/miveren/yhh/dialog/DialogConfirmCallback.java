/*
 * Click hooks that DialogFragmentCommon calls for its right and left buttons.
 */
package cn.miveren.yhh.dialog;

public interface DialogConfirmCallback {


    void rightCallback();

    void leftCallback();
}
