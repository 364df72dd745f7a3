/*
 * A one-method interface, so a lambda can implement it; it returns a boolean for each int
 * position.
 */
package cn.miveren.yhh.flowtaglayout;

/**
 * 告知某位置是否选中
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
