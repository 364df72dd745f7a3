/*
 * Holds the client's endpoint addresses as string constants. Most are built by joining SERVER,
 * VERSION_URL and USER_URL with an endpoint path, so they share one host and one version prefix. A
 * few image, bank-card result and download addresses are written out whole. Every field is a
 * static final String made only from literals and other constants. Each one is therefore a
 * compile-time constant that the compiler copies into the classes that use it, so changing a value
 * needs a rebuild of those callers, not just of this class.
 */
package cn.miveren.yhh.global;

public class CommonUrl {

	/**
	 * Host prefix for every joined endpoint. It has no trailing slash, and each piece added after
	 * it starts with a slash. For example, LOGIN reads as this host, then /v1, /user and
	 * /login/submit.
	 */
	public static final String SERVER = "https://api.shop.example";

	public static final String PORT_USER = ":8081";

	public static final String APS = "/aps";

	/**
	 * USER_URL, VERSION_URL and SHOP_URL are package-private, so classes outside
	 * cn.miveren.yhh.global see only the finished addresses, not the pieces.
	 */
	static final String USER_URL = "/user";

	/**
	 * This version segment sits right after SERVER and before the user segment in each built
	 * address.
	 */
	static final String VERSION_URL = "/v1";

	static final String SHOP_URL = "/shop";

//	用户

	public static final String REGISTER = SERVER+VERSION_URL + USER_URL + "/register/set";	//注册
	/**
	 * Account endpoints are split across path groups: /login for setting and changing passwords
	 * and signing in, /register for creating, updating and deleting the account, and /token for
	 * payment checks and SMS.
	 */
	public static final String FORGET_PWD = SERVER+VERSION_URL + USER_URL + "/login/setPasswd";//设置登录密码
	public static final String FORGET_PAY_PWD = SERVER+VERSION_URL + USER_URL + "/login/setPayPasswd";//设置支付密码
	public static final String MODIFY_PAY_PWD = SERVER+VERSION_URL + USER_URL + "/login/editPayPasswd";//修改支付密码
	/**
	 * This is a different path from FORGET_PWD even though the names are alike: this one ends in
	 * losePasswd, that one in setPasswd.
	 */
	public static final String LOSE_PWD = SERVER+VERSION_URL + USER_URL + "/login/losePasswd";//忘记密码
	public static final String LOGIN = SERVER+VERSION_URL + USER_URL + "/login/submit";//登录
	public static final String USER_INFO =SERVER+VERSION_URL + USER_URL + "/login/selectUser";//用户信息
	public static final String IS_PAY =SERVER+VERSION_URL + USER_URL + "/token/consume";//是否设置支付密码
	public static final String SHORT_MESSAGE_BUY =SERVER+VERSION_URL + USER_URL + "/token/consumesms";//短信购买验证码
	public static final String SAVE_USER_INFO =SERVER+VERSION_URL + USER_URL + "/register/update";//保存个人信息
	public static final String DEL_ACCOUNT =SERVER+VERSION_URL + USER_URL + "/register/del";//删除账户
	public static final String UPLOAD_IMG = SERVER+VERSION_URL+ USER_URL + "/upload/picture";		//上传图片
	public static final String VOUCHER_NUM =SERVER+VERSION_URL + USER_URL + "/shop/couponCount";//获取用户优惠券数量
	public static final String COLLECTION_LIST =SERVER+VERSION_URL + USER_URL + "/shop/collection";//显示收藏列表
	public static final String FOOT_PRINT_LIST =SERVER+VERSION_URL + USER_URL + "/shop/showFootprint";//显示足迹列表
	public static final String ALL_ORDER =SERVER+VERSION_URL + USER_URL + "/shop/indentStatus";//订单列表
	public static final String DELETE_ORDER_LIST =SERVER+VERSION_URL + USER_URL + "/shop/delIndent";//删除订单
	public static final String REMIND_DEIEEVE =SERVER+VERSION_URL + USER_URL + "/shop/remindingShipments";//提醒发货
	/**
	 * CASH_REFUND and REFUND_CASH_JUAN below build the identical path, so both names reach the
	 * same endpoint despite their different labels.
	 */
	public static final String CASH_REFUND =SERVER+VERSION_URL + USER_URL + "/shop/returnedCoupon";//退款和现金券
	public static final String REFUND_CASH_JUAN =SERVER+VERSION_URL + USER_URL + "/shop/returnedCoupon";//退货和现金券
	public static final String REFUND_CASH_JUAN_DETAIL =SERVER+VERSION_URL + USER_URL + "/shop/returnedCouponDetail";//现金券详情
	public static final String REFUND_PROGRESS =SERVER+VERSION_URL + USER_URL + "/shop/refund";//退货款进度
	public static final String SAVE_REFUND =SERVER+VERSION_URL + USER_URL + "/shop/saveRefund";//申请退货款保存退货单
	public static final String QUERY_COUNT =SERVER+VERSION_URL + USER_URL + "/shop/queryCount";//查询消息通知各数量
	public static final String CANCEL_ORDER =SERVER+VERSION_URL + USER_URL + "/shop/cancelIndent";//取消订单
	public static final String CATEGORY_MENUM =SERVER+VERSION_URL + USER_URL + "/shop/categoryMenu";//商品分类目录
	public static final String PAY =SERVER+VERSION_URL + USER_URL + "/shop/payTestIndent";
	public static final String TK =SERVER+VERSION_URL + USER_URL + "/shop/testMenoyStatus";
	public static final String ORDER_ORDER =SERVER+VERSION_URL + USER_URL + "/shop/indentDetail";//订单详情
	public static final String CONFIRM_RECEIVE =SERVER+VERSION_URL + USER_URL + "/shop/confirm";//确认收货
	public static final String WATCH_LOGISTICS =SERVER+VERSION_URL + USER_URL + "/shop/logistics";//查看物流
	public static final String RELEASE_EVALUATE =SERVER+VERSION_URL + USER_URL + "/shop/indentComment";//订单评价
	public static final String PRODUCT_LIST =SERVER+VERSION_URL + USER_URL + "/shop/merchantProduct";//商家商品
	public static final String EXPAND_RECEIVE =SERVER+VERSION_URL + USER_URL + "/shop/deferConfirmation";//延期收货
	public static final String CONFIRM_PAY =SERVER+VERSION_URL + USER_URL + "/pay/submit";//购物车支付确认
	public static final String ORDER_RECORD =SERVER+VERSION_URL + USER_URL + "/pay/listRecord";//充值记录
	public static final String ORDER_INFO =SERVER+VERSION_URL + USER_URL + "/pay/getOrder";//获取充值订单信息
	/**
	 * It carries the same label as FORGET_PAY_PWD but is a separate endpoint under /pay rather
	 * than /login; the two differ by path.
	 */
	public static final String UPDATE_PAY_PWD =SERVER+VERSION_URL + USER_URL + "/pay/setPasswd";//设置支付密码

	/**
	 * This builds the same address as HOME_VOUCHER_DETAIL further down.
	 */
	public static final String HOME_COUPON_DETAIL =SERVER+VERSION_URL + USER_URL + "/shop/merchantCouponDetail";//获优惠券详情
	public static final String HOME_COUPON_ADD =SERVER+VERSION_URL + USER_URL + "/shop/addCoupon";//领取优惠券
//综合商城
	public static final String HOME_RECOMMEND_MALL =SERVER+VERSION_URL + USER_URL + "/shop/recommend";//首页推荐产品
	public static final String SEARCH_HISTORY =SERVER+VERSION_URL + USER_URL + "/shop/showSearchHistory";//搜索记录
	public static final String DELETE_HISTORY =SERVER+VERSION_URL + USER_URL + "/shop/delSearchHistory";//删除搜索记录
	public static final String HOME_PRODUCT_CATEGORY =SERVER+VERSION_URL + USER_URL + "/shop/category";//商品分类
//购物车
	public static final String SHOP_CART_LIST =SERVER+VERSION_URL + USER_URL + "/shop/selectGoods";//购物车列表
	public static final String DELETE_SHOP_LIST =SERVER+VERSION_URL + USER_URL + "/shop/delGoods";//删除购物车列表
	public static final String EIDT_SHOP_NUM =SERVER+VERSION_URL + USER_URL + "/shop/editGoods";//修改购物车商品数量
//商品详情
	public static final String SHOP_DETAIL =SERVER+VERSION_URL + USER_URL + "/shop/productDetail";//商品详情
	public static final String SHOP_DETAIL_SAVE_COLLECTION =SERVER+VERSION_URL + USER_URL + "/shop/saveCollection";//收藏商品
	public static final String SHOP_DETAIL_ADD_TO_CART =SERVER+VERSION_URL + USER_URL + "/shop/addGoods";//添加到购物车
	public static final String DELETE_COLLECTION_PRODUCT =SERVER+VERSION_URL + USER_URL + "/shop/delCollection";//取消收藏
	public static final String DELETE_FOOT_PRODUCT =SERVER+VERSION_URL + USER_URL + "/shop/delFootprint";//删除足记录
	/**
	 * It is not derived from SERVER: it is a base on its own host ending in a slash. A name
	 * appended to it needs no leading slash, and moving the API server leaves it unchanged.
	 */
	public static final String DOWNLOAD_IMG = "https://img.shop.example/yhhweb/image/";	//显示大图
//	地址管理
	public static final String SHOW_ADDRESS_LIST =SERVER+VERSION_URL + USER_URL + "/shop/showLocation";//地址列表展示
	public static final String CREATE_ADDRESS =SERVER+VERSION_URL + USER_URL + "/shop/addLocation";//添加新的地址
	public static final String DELETE_ADDRESS =SERVER+VERSION_URL + USER_URL + "/shop/deleteLocation";//删除地址
	public static final String EDIT_ADDRESS =SERVER+VERSION_URL + USER_URL + "/shop/modifyCheckedLocation";//修改选择中的地址
//  门店
	public static final String SHOP_INFO =SERVER+VERSION_URL + USER_URL + "/shop/getMerchantDetail";//门店详情
//  门店详情
	public static final String SHOP_DETAIL_ =SERVER+VERSION_URL + USER_URL + "/shop/shopDetail";//门店详情
//  评价
	public static final String MY_EVALUATE =SERVER+VERSION_URL + USER_URL + "/shop/myComment";//我的评论数量
	public static final String SHOW_EVALUATE =SERVER+VERSION_URL + USER_URL + "/shop/showComment";//评论查看
	public static final String ADD_EVALUATE =SERVER+VERSION_URL + USER_URL + "/shop/addComment";//追评
//    优惠券
	public static final String NEAR_VOUCHER =SERVER+VERSION_URL + USER_URL + "/shop/showCoupon";//首页获取优惠券
	public static final String VOUCHER_PACKAGE =SERVER+VERSION_URL + USER_URL + "/shop/selectCoupon";//获取用户优惠券
	public static final String VOUCHER_DETAIL =SERVER+VERSION_URL + USER_URL + "/shop/couponDetail";//获取优惠券详情
	public static final String VOUCHER_CODE =SERVER+VERSION_URL + USER_URL + "/shop/getBarcode";//获取支付码
//    专享券
	public static final String HOME_VOUCHER_DETAIL =SERVER+VERSION_URL + USER_URL + "/shop/merchantCouponDetail";//根据优惠券id获取优惠券详情
	public static final String HOME_VOUCHER_COMMIT =SERVER+VERSION_URL + USER_URL + "/shop/addIndent";//下单接口
//    订单
	public static final String INDENT =SERVER+VERSION_URL + USER_URL + "/shop/payIndent";//获取下单商品信息
	public static final String UPDATE_EXPRESS =SERVER+VERSION_URL + USER_URL + "/shop/updateExpress";//修改配送方式,配送快递费
//    我的电子券
	public static final String USER_SWEPT =SERVER+VERSION_URL + USER_URL + "/pay/getPayCode";//会员扫描小店返回二维码
//	扫描支付
	public static final String PAY_MONEY =SERVER+VERSION_URL + USER_URL + "/pay/swap";//扫描支付
//    银行
	public static final String ADD_BANK =SERVER+VERSION_URL + USER_URL + "/bankCard/add";//添加银行卡
	public static final String BANK_LIST =SERVER+VERSION_URL + USER_URL + "/bankCard/list";//银行列表
	/**
	 * This sits directly under the user prefix as /bank, outside the /bankCard group shared by the
	 * add, list and delete calls.
	 */
	public static final String BANK_LIST_NAME_ICON =SERVER+VERSION_URL + USER_URL + "/bank";//银行图标名称
	public static final String DEL_BANK_LIST =SERVER+VERSION_URL + USER_URL + "/bankCard/del";//删除银行卡
//	银联
	public static final String V_CODE =SERVER+VERSION_URL + USER_URL + "/sms/send";//获取验证码
	public static final String V_COFIRM_CODE =SERVER+VERSION_URL + USER_URL + "/sms/auth";//确认验证码
	/**
	 * It is written as a full literal instead of SERVER plus a path, and it has no version or user
	 * segment. It does not follow changes to SERVER or VERSION_URL.
	 */
	public static final String ADD_BANK_SUCCESS ="https://api.shop.example/ACPSample_WuTiaoZhuan_Token/frontRcvResponse";//添加银行卡结果
	/**
	 * It has the same label as V_CODE but lives under /token rather than /sms, alongside the other
	 * payment token calls such as QUERY_IS_PAY_SUCCESS.
	 */
	public static final String V_CODE_PAY =SERVER+VERSION_URL + USER_URL + "/token/sms";//获取验证码
	public static final String QUERY_IS_PAY_SUCCESS =SERVER+VERSION_URL + USER_URL + "/token/query";//查询是否支付成功


	/**
	 * Base for icon images. Like DOWNLOAD_IMG, it ends in a slash and does not depend on SERVER.
	 */
	public static final String ICON_IMG = "https://img.shop.example/";

//  更新
	public static final String VERSION_UPDATE = SERVER + VERSION_URL + "/user/login/version";   //获取最新版本号
	
	/**
	 * A full address outside SERVER. The version check just above it spells the user segment as a
	 * literal rather than through USER_URL, so changing USER_URL does not move that endpoint.
	 */
	public static final String DOWNLOAD_VERSION = "https://www.shop.example/apk/yhh";   //下载安装包

}
