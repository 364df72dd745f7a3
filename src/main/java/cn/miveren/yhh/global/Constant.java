/*
 * Collects app-wide constant values: paging and count defaults held as strings, image-cache
 * settings, flag and key names, and a list view-type code.
 */
package cn.miveren.yhh.global;

public class Constant {
	public static final String HOME_RECOMMEND_PAGE = "1";
	public static final String HOME_RECOMMEND_SIZE = "20";
	public static final String SHOP_CART_NUM = "3";
	public static final String ORDER_AMOUNT = "1";

	/**
	 * 50 × 1024 × 1024 = 52,428,800 bytes, which stays well inside int range.
	 */
	public static final int GLIDE_CATCH_SIZE = 50 * 1024 * 1024;
	public static final String GLIDE_CARCH_DIR = "yhh";
	public static final String KEY_HOME_BANNER = "HOME_BANNER";

	public static final String ORDER_PHONE = "13800000000";
	public static final String ORDER_QRCODE = "6200000000000000000";
	public static final String ORDER_PAN = "6216261000000000018";

	public static final String REFRESH_SALE = "refreshSale";		//刷新销量

	public static final String SHOW_EDIT_ADDRESS_FLAG ="showEditAddFlag";
	public static final String DEFAULT_POSI ="default_posi";
	public static final String SELECT_POSI ="select_posi";
	public static final String COMMIT_ORDER_FLAG ="order_flag";
	public static final String ORDER_STATUS ="orderStatus";
	public static final String CITY_DATA = "china_city_data.json";

	public interface viewType {
		/**
		 * Fields of an interface are implicitly public, static and final, so this is a constant
		 * reachable as Constant.viewType.typeBanner.
		 */
		int typeBanner = 1;
	}

}
