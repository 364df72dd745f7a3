/*
 * A plain pair of public int fields with no checks; both are zero until assigned.
 */
package cn.miveren.yhh.flowtaglayout;

/**
 * 包含宽高
 */
public class ImageSize {
    public int width;
    public int height;
}
