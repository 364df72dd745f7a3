/*
 * Shows one product's detail page. initView reads the product id, shop code, coupon data and
 * recommendation list from the launching Intent, then sends two POST requests: one for comments
 * and one for the product detail. Each network callback stores its parsed result in a field and
 * sends a message to handler, which copies values into fields and builds the
 * CommodityDetailAdapter for the RecyclerView. Clicks from adapter rows and the bottom bar then
 * read those fields to open other screens, toggle the favourite state, or show bottom dialogs that
 * lead to order confirmation or an add-to-cart request. Handler is nulled in onDestroy, and each
 * callback checks it before sending, so responses that arrive after teardown are dropped.
 */
package cn.miveren.yhh.activity.classification;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.BarCodeActivity;
import cn.miveren.yhh.activity.home.UseCashVoucherActivity;
import cn.miveren.yhh.activity.home.UseDiscountVoucherActivity;
import cn.miveren.yhh.activity.home.VoucherDetailActivity;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.activity.shopcart.LookCommentActivity;
import cn.miveren.yhh.adapter.home.CommodityDetailAdapter;
import cn.miveren.yhh.adapter.home.EvaluteBean;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.AddCartBean;
import cn.miveren.yhh.bean.CollectionBean;
import cn.miveren.yhh.bean.DianPuDetail;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;
import cn.miveren.yhh.bean.HomeRecommendDetail;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.bean.ProductDetailBean;
import cn.miveren.yhh.bean.SaveCollectionBean;
import cn.miveren.yhh.bean.ShowCommentBean;
import cn.miveren.yhh.bean.global.DoorImageData;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.AddCartSuccessBean;
import cn.miveren.yhh.eventbus.NotificationCollectionNumBean;
import cn.miveren.yhh.eventbus.ShowCommodityDialogBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.AmountView;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 商品详情
 */
public class CommodityDetailActivity extends BaseActivity implements CommodityDetailAdapter.ItemServiceClickListener, CommodityDetailAdapter.ItemAllEvaluateClickListener, CommodityDetailAdapter.ItemBarCodeClickListener, CommodityDetailAdapter.ClickShopPositionListener, CommodityDetailAdapter.ItemGoToUseVoucherListener, CommodityDetailAdapter.ProductDetailListener {

    /**
     * Page number sent with the comment request; nothing here changes it, so only the first page
     * of 20 comments is requested.
     */
    private int pageNo = 1;
    private RecyclerView recyclerView;
    private RelativeLayout ll_header_content;
    private RelativeLayout rl_weather;
    private CustomTextView tv_title;
    private RelativeLayout layout_shopping_car;
    private ImageView iv_shopping_car;
    private ImageView iv_collec;
    private CustomTextView tv_collection;
    private RelativeLayout rl_store;
    private ImageView iv_store;
    private CustomTextView tv_store;
    /**
     * Banner items built from the product's comma-separated image names in getBannerData; passed
     * to the adapter and null until a detail response with non-empty images arrives.
     */
    private List<BannerItem> list;
    private Dialog mShareDialog;
    /**
     * Product image names split on commas; the first entry is the picture shown in both bottom
     * dialogs.
     */
    private String[] strImg;
    /**
     * Product detail from the last successful productDetail response; null until then, and the
     * collection, service, evaluate, product-detail and buy handlers all read it.
     */
    private ProductDetailBean.DataBean data;
    private LinearLayout ll_bottom_buy;
    private LinearLayout ll_bottom_shop_cart;
    private CommodityDetailAdapter commodityDetailAdapter;
    /**
     * Add-to-cart dialog, built once on first show and reused, so its price, stock and image keep
     * the values it had when first built.
     */
    private Dialog mSkuDialog;
    /**
     * Buy-now dialog, built once and reused like mSkuDialog, so the amount chosen earlier stays in
     * mAmount across shows.
     */
    private Dialog mBuyDialog;
    private String mAmount;
    private String mSkuAmount;
    private ImageView iv_sku_logo;
    /**
     * Amount picker of whichever dialog was built most recently; both init methods assign it.
     */
    private AmountView mAmountView;
    private DianPuDetail.DataBean dianPuDetailData;
    private Intent intent;
    private List<EvaluteBean> evaluteList;
    private View mSearchBar;
    private RelativeLayout rl_bottom_collection;
    /**
     * Set from the product detail in handler case 2, and overwritten from the recommendation list
     * when the cash-voucher claim path runs; addToCart sends whatever value it holds at that
     * moment.
     */
    private String merchantCode;
    private String code;
    /**
     * Product id as a string, copied in handler case 2; it identifies the item in the collect and
     * un-collect requests.
     */
    private String merchantId;
    /**
     * Merchant id taken from the selected recommendation's mcoupon, filled by getData or
     * cashCouponNoPurchase just before it is put into an Intent.
     */
    private int merchantId2;
    private String title;
    /**
     * Coupon count from the Intent, default 0; getData replaces it with the selected
     * recommendation's count. Together with couponType it chooses the voucher action.
     */
    private int couponNum;
    private int couponCount;
    private String couponName;
    private String imgUrl;
    private String couponType;
    private int shopId1;
    private String productType;
    private int mcId1;
    List<HomeSixList> orderList;
    private String isCol;
    /**
     * Stock count as a string from the product detail; "0" blocks both bottom actions with a
     * sold-out toast, and null or empty makes them do nothing.
     */
    private String productNum;
    private List<SaveCollectionBean.DataBean> collectionList;
    private List<SaveCollectionBean.DataBean> cancelCollectionList;
    /**
     * Current price string from the product detail, parsed as an int when a bottom dialog is
     * built.
     */
    private String busCurrentPrice;
    /**
     * Index into mRecommendList from the "position" extra, default 0; the coupon paths read the
     * recommendation at this index.
     */
    private int positionFlag;
    /**
     * Recommendation list passed as a Serializable extra; the coupon claim paths need it non-null
     * and holding index positionFlag, otherwise get throws.
     */
    private List<HomeBusinessRecommendBean2.DataBean> mRecommendList;
    private HomeRecommendDetail.DataBean recommendDetails;
    private String businessName;
    private String originalCost;
    private int distance;
    private int height;
    private int merchantVoucherId;
    /**
     * Merchant id from the Intent, forwarded unchanged to the voucher-use screens.
     */
    private String merchantId1;
    private List<String> listBanner;
    private String c_productType;
    /**
     * Product id from the Intent; it keys the comment and detail requests and is sent as
     * merchantId when adding to cart.
     */
    private String shopId;
    /**
     * Shop code from the Intent; it decides whether the store entry is shown and is sent with the
     * detail, shop, collection and cart requests.
     */
    private String shopCode;
    private String useTime;
    private String useRule;
    private String useRange;
    private String unusableDate;
    private String strCurrentPrice;
    private long endTime;
    private long startTime;
    private int transCurrentPrice;
    private String currentPrice;
    private String isShowUseVoucher;
    private String shopVoucherAfterPrice;
    private int commentCount;
    /**
     * Raw comment page from the latest response; case 1 copies it and totalCount into commentList
     * and commentCount, which the adapter receives.
     */
    private List<ShowCommentBean.DataBean> commentData;
    private int totalCount;
    private List<ShowCommentBean.DataBean> commentList;
    /**
     * Id from the Intent, sent as mcId in the add-to-cart request.
     */
    private String shopMcId;
    private String strProductNum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only the layout is set here; the findViewById lookups in initView depend on this layout
        // being the content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
    }

    /**
     * Applies network results on the main looper, since the handler is created with the activity:
     * message 1 carries comments, 2 the product detail and 3 the shop detail. Each callback writes
     * the shared fields before sending, so every case reads values its response already stored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Stores the comments. The adapter gets commentList and commentCount when case 2
                // builds it; comments that arrive after the product detail rebuild it.
                case 1:
                    commentList = commentData;
                    commentCount = totalCount;
                    if (commodityDetailAdapter != null) {
                        setAdapterData();
                    }
                    break;
                // Builds the banner, copies the detail fields this screen uses and builds the
                // adapter. All of it sits inside the non-empty productImg check, so a product with
                // no images leaves productNum, merchantId and the adapter unset, and the bottom
                // buy buttons then do nothing. Example: "a.jpg,b.jpg" yields two banner items.
                case 2:
                    if (data != null) {
                        String productImg = data.getProductImg();
                        if (!TextUtils.isEmpty(productImg)) {
                            strImg = productImg.split(",");
                            if (strImg != null && strImg.length > 0) {
                                getBannerData(strImg);
                            }
                            businessName = data.getInfo().getBusinessName();
                            merchantCode = data.getMerchantCode();
                            merchantId = data.getId() + "";
                            busCurrentPrice = data.getCurrentPrice();
                            productNum = data.getProductNum();
                            isCol = data.getIsCol();
                            Log.e("TAG", "初始化胡时的：" + isCol);
                            // Null or empty isCol keeps the icon from the layout; "0" shows
                            // not-collected, and any other value shows collected.
                            if (!TextUtils.isEmpty(isCol)) {
                                if (isCol.equals("0")) {
                                    //取消了收藏
                                    iv_collec.setImageResource(R.mipmap.collection_fail);
                                } else {
                                    //收藏了
                                    iv_collec.setImageResource(R.mipmap.collection_ok);
                                }
                            }
                            setAdapterData();
                        }
                    }
                    break;
                // Shop detail arrived after a store click: its images are saved to DoorImageData,
                // then ShopActivity opens with the detail as a Parcelable extra.
                case 3:
                    dianPuDetailData.getMerchantImage();
                    String doorheadImg = dianPuDetailData.getDoorheadImg();
                    String indoorImg = dianPuDetailData.getIndoorImg();
                    //商品门头
                    convertData(doorheadImg, indoorImg);
                    //跳到它的店铺详情
                    intent = new Intent(CommodityDetailActivity.this, ShopActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("parcelData", dianPuDetailData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    break;
            }
        }
    };

    @Override
    public void initView() {
        // Registers with AppManager so finishAllActivity from the cart button can close this
        // screen; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        // The isRegistered guard prevents a second register, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ll_header_content = (RelativeLayout) findViewById(R.id.ll_header_content);
        rl_weather = (RelativeLayout) findViewById(R.id.layout_title_left);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.shop_detail));
        layout_shopping_car = (RelativeLayout) findViewById(R.id.layout_shopping_car);
        iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);
        rl_bottom_collection = (RelativeLayout) findViewById(R.id.rl_bottom_collection);
        iv_collec = (ImageView) findViewById(R.id.iv_collec);
        tv_collection = (CustomTextView) findViewById(R.id.tv_collection);
        rl_store = (RelativeLayout) findViewById(R.id.rl_store);
        iv_store = (ImageView) findViewById(R.id.iv_store);
        tv_store = (CustomTextView) findViewById(R.id.tv_store);
        ll_bottom_shop_cart = (LinearLayout) findViewById(R.id.ll_bottom_shop_cart);
        ll_bottom_buy = (LinearLayout) findViewById(R.id.ll_bottom_buy);
        // Layout manager whose default child params are full width and wrap content, so adapter
        // rows created without params stretch across the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // All extras are read before the requests below, because getShopDetailData takes shopCode
        // from its field.
        shopId = getIntent().getStringExtra("shopId");

        shopCode = getIntent().getStringExtra("shopCode");
        shopMcId = getIntent().getStringExtra("shopMcId");
        couponNum = getIntent().getIntExtra("couponNum", 0);
        couponType = getIntent().getStringExtra("couponType");

        // Unchecked cast of the Serializable extra; stays null when the launcher sent no list.
        mRecommendList = (List<HomeBusinessRecommendBean2.DataBean>) getIntent().getSerializableExtra("mRecommendList");
        positionFlag = getIntent().getIntExtra("position", 0);

        merchantId1 = getIntent().getStringExtra("merchantId");
        Log.e("TAG", "shopCode：" + shopCode);
        c_productType = getIntent().getStringExtra("productType");
        // Both requests start at once and may finish in either order; handler cases 1 and 2 each
        // allow for that.
        getShowComment(shopId);
        getShopDetailData(shopId);
        // A shop code of exactly "100000" hides the store entry, any other non-empty code shows
        // it, and null or empty leaves the layout default.
        if (!TextUtils.isEmpty(shopCode)) {
            if (shopCode.equals("100000")) {
                rl_store.setVisibility(View.GONE);
            } else {
                rl_store.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests up to 20 comments for the product. On code "0" it stores the list and total, then
     * sends message 1. Other codes and a null parse are ignored without feedback, while a network
     * failure shows the error dialog.
     */
    private void getShowComment(String shopId) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("merchantId", shopId);
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", pageNo + "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "展示评论json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall.example/v1/user/shop/showComment")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "展示评论：" + response);
                        // Gson returns null for an empty body, hence the null check before reading
                        // the code.
                        ShowCommentBean showCommentBean = new Gson().fromJson(response, ShowCommentBean.class);
                        if (showCommentBean != null && !TextUtils.isEmpty(showCommentBean.getCode())) {
                            if (showCommentBean.getCode().equals("0")) {
                                commentData = showCommentBean.getData();
                                totalCount = showCommentBean.getTotalCount();
                                if (handler != null) {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Saves the shop's images into DoorImageData. Example: "d.jpg" and "i.jpg" give the all-images
     * string "d.jpg,i.jpg". The joined string always contains the comma, so it is stored even when
     * both parts are empty, while the separate door and indoor values are stored only when
     * non-empty.
     */
    private void convertData(String doorheadImg, String indoorImg) {
        //保存店铺门头图和内景图
        get2All(doorheadImg + "," + indoorImg);
        get2Door(doorheadImg);
        get2Indoor(indoorImg);
    }


    private void get2Indoor(String indoorImg) {
        //保存店铺内景图
        if (!TextUtils.isEmpty(indoorImg)) {
            DoorImageData.setIndoorImg(indoorImg);
        }
    }

    private void get2Door(String doorheadImg) {
        //保存店铺门头图
        if (!TextUtils.isEmpty(doorheadImg)) {
            DoorImageData.setDoorheadImg(doorheadImg);
        }
    }

    private void get2All(String sAll) {
        //保存店铺全部图片
        if (!TextUtils.isEmpty(sAll)) {
            DoorImageData.setAllImage(sAll);
        }
    }

    /**
     * Creates a fresh adapter from the current fields and attaches it, so each call reflects the
     * latest product, banner and comment values; the activity itself answers all six listener
     * callbacks.
     */
    private void setAdapterData() {
        commodityDetailAdapter = new CommodityDetailAdapter(this, data, list, couponNum, couponType, commentList, commentCount);

        commodityDetailAdapter.setBarCodeClickListener(this);
        commodityDetailAdapter.setServiceClickListener(this);
        commodityDetailAdapter.setOnEvaluateClickListener(this);
        commodityDetailAdapter.setItemGoToUseVoucherListener(this);
        commodityDetailAdapter.setOnShopPositionClick(this);
        commodityDetailAdapter.setProductListener(this);
        recyclerView.setAdapter(commodityDetailAdapter);
    }

    /**
     * Asks for the product detail by id and shop code. Code "0" with non-null data stores data and
     * sends message 2; any other code shows the server message in a toast.
     */
    private void getShopDetailData(String shopId) {
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("id", shopId);
        mapHead.put("shopCode", shopCode);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品详情jsonHead:" + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall.example/v1/user/shop/productDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "商品详情：" + response);
                        ProductDetailBean productDetailBean = new Gson().fromJson(response, ProductDetailBean.class);
                        // Code "0" marks success; data must also be non-null before message 2 is
                        // sent.
                        if (!TextUtils.isEmpty(productDetailBean.getCode()) && productDetailBean.getCode().equals("0")) {
                            data = productDetailBean.getData();
                            if (data != null) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        } else {
                            ToastUtils.showMyToast(CommodityDetailActivity.this, 1, productDetailBean.getMsg());
                        }

                    }

                })

        ;
    }

    /**
     * 请求出错时调用此对话框
     */
    private void showErrorDialog(String response) {
        // Shows the shared confirm dialog with the given text; the left button is made visible and
        // closes it through cancelConfirmDialog.
        CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                message.setText(response);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }


    @Override
    public void onItemServiceClick(View view, int position) {//保障
        jump2ServiceGuarantee();
    }

    private void jump2ServiceGuarantee() {
        // Passes the product's psList as a Serializable extra. data is non-null here because the
        // adapter row that triggers this only exists after handler case 2 set data.
        Intent intent = new Intent(this, ServiceGuaranteeActivity.class);
        intent.putExtra("psList", (Serializable) data.getPsList());
        startActivity(intent);
    }


    /**
     * Creates the bottom share dialog once and reuses it on later calls.
     */
    private void showDialog() {
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    /**
     * Bottom-anchored, full-width dialog with the share layout; back or an outside tap dismisses
     * it.
     */
    private void initShareDialog() {
        mShareDialog = new Dialog(this, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//window展示出来是底部弹出的对话框
        window.setWindowAnimations(R.style.share_animation);//动画效果
        View view = View.inflate(this, R.layout.lay_share, null);
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemEvaluateClick(View view, int position) {//查看全部评价
        // Opens the full comment list with the product detail and its id.
        Intent intent = new Intent(this, LookCommentActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("shopId", shopId);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void onItemBarCodeClick(View view, int position) {//点击了条码查看详情
        Intent intent = new Intent(this, BarCodeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void onShopPositionClick(View view, int position) {
    }

    /**
     * Picks one of four actions from couponType and couponNum: "j1" with 0 opens the voucher claim
     * page, "j1" above 0 the cash-voucher use page, "j2" with 0 the coupon detail, and "j2" above
     * 0 the discount use page. Example: "j2" with couponNum 3 opens UseDiscountVoucherActivity.
     * Any other type, or a negative count, does nothing.
     */
    @Override
    public void onItemGoToUseVoucher(View view, int position) {
        //判断有无代金券/打折券
        if (!TextUtils.isEmpty(couponType)) {
            if (couponType.equals("j1") && couponNum == 0) {//当优惠券类型是代金券，但是代金券的数量是0,去领取
                cashCouponNoPurchase();
            } else if (couponType.equals("j1") && couponNum > 0) {//当优惠券类型是代金券，但是代金券的数量大于0,去使用
                Intent intent = new Intent(CommodityDetailActivity.this, UseCashVoucherActivity.class);
                intent.putExtra("merchantId", merchantId1);
                intent.putExtra("shopCode", shopCode);

                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            } else if (couponType.equals("j2") && couponNum == 0) {//当优惠券类型是打折券，但优惠券数量为0,领取
                discountReceive(couponType);
            } else if (couponType.equals("j2") && couponNum > 0) {//当优惠券类型是打折券，但是优惠券的数量大于0,使用
                Intent intent = new Intent(CommodityDetailActivity.this, UseDiscountVoucherActivity.class);
                intent.putExtra("merchantId", merchantId1);
                intent.putExtra("shopCode", shopCode);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        }
    }

    private void discountReceive(String couponType) {

        // getData must run first, because the extras below read merchantId2, title, couponNum and
        // imgUrl, which it refreshes from the selected recommendation.
        getData();
        Intent intent = new Intent(CommodityDetailActivity.this, CouponDetailActivity.class);
        intent.putExtra("merchantId", merchantId2 + "");
        intent.putExtra("title", title);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("couponNum", couponNum);
        intent.putExtra("position", positionFlag);
        intent.putExtra("mRecommendList", (Serializable) mRecommendList);
        intent.putExtra("couponType", couponType);
        intent.putExtra("shopCode", shopCode);

        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    private void getData() {

        // Copies the recommendation at positionFlag into fields; imgUrl becomes the first
        // comma-separated image name. couponNum is overwritten too, so later voucher clicks use
        // the recommendation's count rather than the Intent's.
        merchantId2 = mRecommendList.get(positionFlag).getMcoupon().getMerchantId();
        title = mRecommendList.get(positionFlag).getTitle();
        couponNum = mRecommendList.get(positionFlag).getCoupon().getCouponNum();
        String[] strImg = mRecommendList.get(positionFlag).getProductImg().split(",");
        if (strImg != null && strImg.length > 0) {
            for (int i = 0; i < strImg.length; i++) {
                imgUrl = strImg[0];
            }
        }
    }

    /**
     * 当优惠券类型是代金券，但是代金券的数量是0,去领取
     */
    private void cashCouponNoPurchase() {
        // Gathers the claim-page values from the recommendation at positionFlag; merchantCode is
        // overwritten here, so a later add-to-cart sends this value. Image example: "x.jpg,y.jpg"
        // gives "x.jpg", and a single "x.jpg" is used as is.
        merchantId2 = mRecommendList.get(positionFlag).getMcoupon().getMerchantId();
        merchantCode = mRecommendList.get(positionFlag).getMerchantCode();
        shopId1 = mRecommendList.get(positionFlag).getId();
        productType = mRecommendList.get(positionFlag).getMcoupon().getProductType();
        mcId1 = mRecommendList.get(positionFlag).getMcoupon().getMcId();
        title = mRecommendList.get(positionFlag).getTitle();
        String productImg = mRecommendList.get(positionFlag).getProductImg();
        if (!TextUtils.isEmpty(productImg)) {
            if (productImg.contains(",")) {
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        imgUrl = strImg[0];
                    }
                }
            } else {
                imgUrl = productImg;
            }
        }

        Intent intent = new Intent(CommodityDetailActivity.this, VoucherDetailActivity.class);
        // The voucher id extra carries the mcoupon merchant id as a string.
        intent.putExtra("merchantVoucherId", merchantId2 + "");
        intent.putExtra("merchantCode", merchantCode);
        intent.putExtra("shopId", shopId1 + "");
        intent.putExtra("productType", productType);
        intent.putExtra("mcId1", mcId1 + "");
        intent.putExtra("title", title);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("shopCode", shopCode);

        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public void onItemProductDetail(View view, int position) {
        // The rich product description opens only when it is non-empty; "2" is passed as
        // productTitle.
        String productDetail = data.getProductDetail();
        if (!TextUtils.isEmpty(productDetail)) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("productDetail", productDetail);
            intent.putExtra("productTitle", "2");
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }


    /**
     * One banner image URL, built from the image host prefix and an image name.
     */
    public static class BannerItem {
        public String image;
    }

    private void getBannerData(String[] strImg) {
        // Replaces list with one item per name, in order. Example: ["a.jpg","b.jpg"] gives two
        // items, each image being the host prefix followed by the name.
        list = new ArrayList<BannerItem>();
        for (int i = 0; i < strImg.length; i++) {
            BannerItem item = new BannerItem();
            item.image = "https://img.mall.example/" + strImg[i];
            list.add(item);
        }
    }

    @Override
    public void initListener() {
        // Every header and bottom-bar view routes to onClick below; the three store views share
        // one case there.
        rl_weather.setOnClickListener(this);
        rl_bottom_collection.setOnClickListener(this);
        ll_bottom_shop_cart.setOnClickListener(this);
        ll_bottom_buy.setOnClickListener(this);
        layout_shopping_car.setOnClickListener(this);
        iv_shopping_car.setOnClickListener(this);
        rl_store.setOnClickListener(this);
        iv_store.setOnClickListener(this);
        tv_store.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id. Store clicks fetch the shop detail first, the collection tap
        // toggles based on data's isCol, and the cart and buy taps check stock before opening
        // their dialogs.
        switch (v.getId()) {
            case R.id.layout_title_left://后退
                finishActivity(this);
                break;
            case R.id.rl_store://逛它的店铺
            case R.id.iv_store:
            case R.id.tv_store:
                if (!TextUtils.isEmpty(shopCode)) {
                    getShopInfo(shopCode);
                }
                break;
            case R.id.rl_bottom_collection://收藏商品
                if (data != null) {
                    // Null, empty or "0" means not collected, so the tap collects; any other value
                    // un-collects. The success callbacks update data's isCol, so the next tap goes
                    // the other way.
                    if (TextUtils.isEmpty(data.getIsCol()) || data.getIsCol().equals("0")) {
                        doCollectionServer();
                    } else {
                        doUnCollectionServer();
                    }
                }
                break;
            case R.id.ll_bottom_shop_cart:
                if (!TextUtils.isEmpty(productNum)) {
                    if ("0".equals(productNum)) {
                        ToastUtils.showMyToast(this, 1, "已售罄");
                    } else {
                        showSkuDialog();
                    }
                }
                break;
            case R.id.ll_bottom_buy:
                if (!TextUtils.isEmpty(productNum)) {
                    if ("0".equals(productNum)) {
                        ToastUtils.showMyToast(this, 1, "已售罄");
                    } else {
                        showBuyDialog();
                    }
                }
                break;
            case R.id.layout_shopping_car://购物车
            case R.id.iv_shopping_car:
                // Opens the home screen with id 1, then asks AppManager to finish every registered
                // activity, this one included.
                intent = new Intent(this, HomeActivity2.class);
                intent.putExtra("id", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                AppManager.getAppManager().finishAllActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the shop detail by shop code; on code "0" it stores the detail and sends message 3,
     * which opens the shop. Other codes are ignored without feedback.
     */
    private void getShopInfo(String shopCode) {
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("shopCode", shopCode);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "店铺详情jsonHead:" + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall.example/v1/user/shop/shopDetail")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "店铺详情：" + response);
                        DianPuDetail dianPuDetail = new Gson().fromJson(response, DianPuDetail.class);
                        if (dianPuDetail != null && !TextUtils.isEmpty(dianPuDetail.getCode())) {
                            if ("0".equals(dianPuDetail.getCode())) {
                                dianPuDetailData = dianPuDetail.getData();
                                if (handler != null) {
                                    handler.sendEmptyMessage(3);
                                }

                            }
                        }
                    }

                });
    }

    /**
     * 取消收藏商品
     */
    private void doUnCollectionServer() {
        // Sends a one-item collectList with the product id and shop code. On code "0" it marks
        // data as not collected and swaps the icon; other codes show the server message.
        cancelCollectionList = new ArrayList<>();
        SaveCollectionBean.DataBean cancelCollectionBean = new SaveCollectionBean.DataBean();
        cancelCollectionBean.setMerchantId(merchantId);
        cancelCollectionBean.setShopCode(shopCode);
        cancelCollectionList.add(cancelCollectionBean);
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("collectList", cancelCollectionList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "取消收藏jsonHead:" + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall.example/v1/user/shop/delCollection")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "收藏结果：" + response);
                        CollectionBean collectionBean = new Gson().fromJson(response, CollectionBean.class);
                        if (collectionBean != null) {
                            if (!TextUtils.isEmpty(collectionBean.getCode()) && collectionBean.getCode().equals("0")) {//取消收藏成功

                                //将收藏图标改为未收藏
                                ToastUtils.showMyToast(CommodityDetailActivity.this, 0, "取消收藏!");
                                // Updating data as well as the icon keeps the next collection tap
                                // in step, because onClick reads data rather than the isCol field.
                                data.setIsCol("0");
                                iv_collec.setImageResource(R.mipmap.collection_fail);
                            } else {
                                ToastUtils.showMyToast(CommodityDetailActivity.this, 0, collectionBean.getMsg());
                            }
                        }
                    }
                });
    }


    /**
     * 收藏商品
     */
    private void doCollectionServer() {
        // Same payload as un-collect. On success it marks data collected, swaps the icon and posts
        // NotificationCollectionNumBean with "1" so subscribers can refresh collection data.
        collectionList = new ArrayList<>();
        SaveCollectionBean.DataBean collectionBean = new SaveCollectionBean.DataBean();
        collectionBean.setMerchantId(merchantId);
        collectionBean.setShopCode(shopCode);
        collectionList.add(collectionBean);
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("collectList", collectionList);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "点击收藏jsonHead:" + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall.example/v1/user/shop/saveCollection")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "收藏结果：" + response);
                        CollectionBean collectionBean = new Gson().fromJson(response, CollectionBean.class);
                        if (collectionBean != null) {
                            if (!TextUtils.isEmpty(collectionBean.getCode()) && collectionBean.getCode().equals("0")) {//收藏成功

                                ToastUtils.showMyToast(CommodityDetailActivity.this, 0, "收藏成功!");
                                data.setIsCol("1");
                                iv_collec.setImageResource(R.mipmap.collection_ok);
                                //发送EventBus，请求收藏列表的数据刷新
                                NotificationCollectionNumBean collectionNumBean = new NotificationCollectionNumBean();
                                collectionNumBean.setCollectionNum("1");
                                EventBus.getDefault().post(collectionNumBean);
                            } else {
                                ToastUtils.showMyToast(CommodityDetailActivity.this, 0, collectionBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 立即购买dialog
     */
    private void showBuyDialog() {
        // Builds the buy dialog on first use only; later shows reuse it.
        if (mBuyDialog == null) {
            initBuyDialog();
        }
        mBuyDialog.show();
    }

    /**
     * Fills the sku layout with the first product image, the price, the stock and an amount picker
     * capped at 50000; submit opens ConfirmOrderActivity. The price comes from
     * AmountUtils.changeF2YI on busCurrentPrice, which must parse as an int, or parseInt throws.
     */
    private void initBuyDialog() {
        mBuyDialog = new Dialog(this, R.style.dialog_bottom_full);
        mBuyDialog.setCanceledOnTouchOutside(true);
        mBuyDialog.setCancelable(true);
        Window window = mBuyDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//window展示出来是底部弹出的对话框
        window.setWindowAnimations(R.style.share_animation);//动画效果
        View view = View.inflate(this, R.layout.dialog_product_sku, null);
        ImageView iv_sku_logo = (ImageView) view.findViewById(R.id.iv_sku_logo);
        CustomTextView tv_shop_price = (CustomTextView) view.findViewById(R.id.tv_shop_price);
        CustomTextView tv_product_stock = (CustomTextView) view.findViewById(R.id.tv_product_stock);
//动态加载图片
        if (strImg != null && strImg.length > 0) {
            // Each pass loads strImg[0], so the first image is shown whatever the array length.
            for (int i = 0; i < strImg.length; i++) {
                String imgUrl = strImg[0];
                Glide.with(this)
                        .load("https://img.mall.example/" + imgUrl)
                        .placeholder(R.mipmap.default_product)
                        .into(iv_sku_logo);
            }
        }
        // Empty price or stock shows a zero text instead of calling parseInt.
        if (!TextUtils.isEmpty(busCurrentPrice)) {
            tv_shop_price.setText("价格：￥" + AmountUtils.changeF2YI(Integer.parseInt(busCurrentPrice)));
        } else {
            tv_shop_price.setText("价格：￥0");
        }
        if (!TextUtils.isEmpty(productNum)) {
            tv_product_stock.setText("库存" + productNum + "件");
        } else {
            tv_product_stock.setText("库存0件");
        }
        ImageButton ib_sku_close = (ImageButton) view.findViewById(R.id.ib_sku_close);
        ib_sku_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while showing, so a close tap on a hidden dialog does nothing.
                if (mBuyDialog != null && mBuyDialog.isShowing()) {
                    mBuyDialog.dismiss();
                }
            }
        });
        mAmountView = (AmountView) view.findViewById(R.id.amount_view);
//设置商品购买上限
        mAmountView.setGoods_storage(50000);

        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // mAmount is the buy dialog's own count, set only on change; "1" is used while it
                // was never changed.
                mAmount = String.valueOf(amount);
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳到确认订单界面
                Intent intent = new Intent(CommodityDetailActivity.this, ConfirmOrderActivity.class);
                // The order screen receives the whole detail, the store name, the amount (mAmount,
                // or "1"), the product type from the Intent and the shop code; data and its info
                // must be non-null at this point.
                intent.putExtra("data", data);
                intent.putExtra("storeName", data.getInfo().getBusinessName());
                if (TextUtils.isEmpty(mAmount)) {
                    intent.putExtra("mAmount", "1");//默认的数值
                } else {
                    intent.putExtra("mAmount", mAmount);
                }
                intent.putExtra("productType", c_productType);
                intent.putExtra("shopCode", shopCode);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                mBuyDialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 加入sku的dialog
     */
    private void showSkuDialog() {
        // Builds the add-to-cart dialog once; its count survives between shows.
        if (mSkuDialog == null) {
            initSkuDialog();
        }
        mSkuDialog.show();
    }

    /**
     * Same layout and header as the buy dialog, but submit sends the chosen count to addToCart and
     * closes the dialog without waiting for the result.
     */
    private void initSkuDialog() {
        mSkuDialog = new Dialog(this, R.style.dialog_bottom_full);
        mSkuDialog.setCanceledOnTouchOutside(true);
        mSkuDialog.setCancelable(true);
        Window window = mSkuDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//window展示出来是底部弹出的对话框
        window.setWindowAnimations(R.style.share_animation);//动画效果
        View view = View.inflate(this, R.layout.dialog_product_sku, null);
        ImageView iv_sku_logo = (ImageView) view.findViewById(R.id.iv_sku_logo);
        CustomTextView tv_shop_price = (CustomTextView) view.findViewById(R.id.tv_shop_price);
        CustomTextView tv_product_stock = (CustomTextView) view.findViewById(R.id.tv_product_stock);
//动态加载图片
        if (strImg != null && strImg.length > 0) {
            for (int i = 0; i < strImg.length; i++) {
                String imgUrl = strImg[0];
                Glide.with(this)
                        .load("https://img.mall.example/" + imgUrl)
                        .placeholder(R.mipmap.default_product)
                        .into(iv_sku_logo);
            }
        }
        if (!TextUtils.isEmpty(busCurrentPrice)) {
            tv_shop_price.setText("价格：￥" + AmountUtils.changeF2YI(Integer.parseInt(busCurrentPrice)));
        } else {
            tv_shop_price.setText("价格：￥0");
        }
        if (!TextUtils.isEmpty(productNum)) {
            tv_product_stock.setText("库存" + productNum + "件");
        } else {
            tv_product_stock.setText("库存0件");
        }
        ImageButton ib_sku_close = (ImageButton) view.findViewById(R.id.ib_sku_close);
        ib_sku_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSkuDialog != null && mSkuDialog.isShowing()) {
                    mSkuDialog.dismiss();
                }
            }
        });
        mAmountView = (AmountView) view.findViewById(R.id.amount_view);
//设置商品购买上限
        mAmountView.setGoods_storage(50000);

        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Kept in mSkuAmount, separate from the buy dialog's mAmount, so each dialog keeps
                // its own count.
                mSkuAmount = String.valueOf(amount);
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same default as the buy dialog: "1" when no count was ever picked in this
                // dialog.
                if (TextUtils.isEmpty(mSkuAmount)) {
                    addToCart("1");
                } else {
                    addToCart(mSkuAmount);
                }

                mSkuDialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void addToCart(String amount) {
        // Posts the cart item: the user id from preferences, the product id as merchantId,
        // merchantCode, the shop code, the count and mcId, plus businessName only when known. On
        // code "0" it shows a toast and posts AddCartSuccessBean with "1"; any other code shows a
        // generic failure toast.
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
        mapHead.put("merchantId", shopId);
        mapHead.put("merchantCode", merchantCode);
        mapHead.put("shopCode", shopCode);
        mapHead.put("cartSum", amount);
        mapHead.put("mcId", shopMcId);
        if (!TextUtils.isEmpty(businessName)) {
            mapHead.put("businessName", businessName);
        }
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "添加购物车：jsonHead:" + jsonHead + ", merchantCode:" + shopCode + ", mcId:" + shopMcId);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.mall.example/v1/user/shop/addGoods")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "加入购物车结果：" + response);
                        AddCartBean cartBean = new Gson().fromJson(response, AddCartBean.class);
                        if (cartBean != null) {
                            if (!TextUtils.isEmpty(cartBean.getCode()) && cartBean.getCode().equals("0")) {//加入成功
                                ToastUtils.showMyToast(CommodityDetailActivity.this, 0, "添加成功,在购物车中等小主哦!");
                                //发送EventBus
                                AddCartSuccessBean addSuccessBean = new AddCartSuccessBean();
                                addSuccessBean.setAddSuccessFlag("1");
                                EventBus.getDefault().post(addSuccessBean);
                            } else {
                                ToastUtils.showMyToast(CommodityDetailActivity.this, 1, "添加失败!");
                            }
                        }
                    }
                });
    }

    /**
     * EventBus delivers this on the main thread because of the method name; only a flag of exactly
     * "1" opens the buy dialog, and other values are just logged.
     */
    public void onEventMainThread(ShowCommodityDialogBean dialogBean) {
        String showDialogFlag = dialogBean.getShowDialogFlag();
        Log.e("TAG", "showDialogFlag:" + showDialogFlag);
        if (!TextUtils.isEmpty(showDialogFlag) && showDialogFlag.equals("1")) {
            Log.e("TAG", "开启dialog:" + showDialogFlag);
            showBuyDialog();//展示规格Dialog
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from AppManager and EventBus, then clears and nulls handler. Callbacks test
        // handler for null, so responses after this point send no messages.
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
