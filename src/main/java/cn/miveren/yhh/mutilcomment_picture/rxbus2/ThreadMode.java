/*
 * Fixed set of three options for choosing which thread work runs on.
 */
package cn.miveren.yhh.mutilcomment_picture.rxbus2;

/**
 * CURRENT_THREAD是当前线程
 * MAIN是主线程
 * NEW_THREAD是一个新的线程
 */
public enum ThreadMode {
    CURRENT_THREAD, MAIN, NEW_THREAD
}
