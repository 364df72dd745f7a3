package cn.miveren.yhh.fragment.shopcart.elvrefreshload;

/**
 * The menu a swiped cart row shows, handed to SwipeMenuCreatorInterfaceUtil.create to be filled;
 * no screen of the app builds one.
 */
public class SwipeMenu {
}
