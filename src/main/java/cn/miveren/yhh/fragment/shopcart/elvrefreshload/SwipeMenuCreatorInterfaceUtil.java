/*
 * Callback that receives a SwipeMenu to fill in through create.
 */
package cn.miveren.yhh.fragment.shopcart.elvrefreshload;

public interface SwipeMenuCreatorInterfaceUtil {
	void create(SwipeMenu menu);
}
