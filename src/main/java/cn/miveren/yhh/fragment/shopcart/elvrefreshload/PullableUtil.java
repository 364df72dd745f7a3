/*
 * Lets a view report whether it can currently be pulled down or up.
 */
package cn.miveren.yhh.fragment.shopcart.elvrefreshload;

public interface  PullableUtil {

	boolean canPullDown();

	boolean canPullUp();
}
