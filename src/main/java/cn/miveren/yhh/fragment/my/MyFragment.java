/*
 * Drives the account tab: on each resume it checks for a saved token and, if one exists, fires
 * five independent authenticated JSON POST requests whose responses fill the user name and avatar,
 * the favourites, footprint and coupon counters and the order-status badges; without a token it
 * resets those views to a logged-out state. Order counts reach the UI through a Handler message,
 * so setOrderCount runs on that handler's thread after the shared data field is stored. Taps go
 * through one onClick switch that gates most destinations on network state and login. A chain of
 * startActivityForResult calls takes a camera or gallery image, crops it to a square and shows and
 * saves it as the avatar, while EventBus, registered in initView and unregistered in onDestroy,
 * lets favourite-change events trigger a recount.
 */
package cn.miveren.yhh.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.LoginActivity;
import cn.miveren.yhh.activity.SetActivity;
import cn.miveren.yhh.activity.TestActivity;
import cn.miveren.yhh.activity.home.VoucherActivity;
import cn.miveren.yhh.activity.my.AboutUsActivity;
import cn.miveren.yhh.activity.my.CollectionActivity;
import cn.miveren.yhh.activity.my.FootprintActivity;
import cn.miveren.yhh.activity.my.NewsActivity;
import cn.miveren.yhh.activity.my.OrderListActivity;
import cn.miveren.yhh.activity.my.UserInfoActivity;
import cn.miveren.yhh.activity.my.status.MyCommentActivity;
import cn.miveren.yhh.activity.my.status.SaleAfterActivity;
import cn.miveren.yhh.activity.my.status.WaitCommentActivity;
import cn.miveren.yhh.activity.my.status.WaitPayActivity;
import cn.miveren.yhh.activity.my.status.WaitReceiveActivity;
import cn.miveren.yhh.activity.my.status.WaitSendActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.AllCommentBean;
import cn.miveren.yhh.bean.FootprintBean;
import cn.miveren.yhh.bean.MyCollectionBean;
import cn.miveren.yhh.bean.OrderCountBean;
import cn.miveren.yhh.bean.UserInfoBean;
import cn.miveren.yhh.bean.VoucherNumBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.NotificationCollectionNumBean;
import cn.miveren.yhh.inter.VerificationCodeListener;
import cn.miveren.yhh.util.GlideUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetworkStatusUtil;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CircleImageView;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 我的
 */
public class MyFragment extends BaseLoadFragment implements View.OnClickListener, VerificationCodeListener {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private CircleImageView iv_head_image;

    private ImageView iv_top_message;
    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_bank_card, ll_comment3;

    /**
     * image, sex and username are copied from the latest successful user-info response in
     * setUserData; image is the path appended to the avatar base address when loading the head
     * picture.
     */
    private String image;
    private String sex;
    private String username;
    private RelativeLayout rl_doctor_details_icon;
    private CustomTextView tv_uers_name;
    private CustomTextView tv_collect_num;
    private CustomTextView tv_1;
    private CustomTextView tv_foot_num;
    private CustomTextView tv_2;
    private RelativeLayout rl_collection;
    private CustomTextView tv_juan_package;
    private CustomTextView tv_3;
    private RelativeLayout rl_comment;
    private ImageView iv_comment;
    private CustomTextView tv_comment;
    private ImageView iv_evaluate;
    private CustomTextView tv_evaluate;
    private LinearLayout ll_comment;
    private RelativeLayout rl_1;
    private CustomTextView tv_order;
    private ImageView iv_1;
    private CustomTextView tv_more_order;
    private AlertDialog alertDialog;
    private RelativeLayout rl_2, rl_3, rl_4, rl_5, rl_6, rl_7;
    public static final String ICON = "icon";
    /**
     * badgeView1 through badgeView5 are attached to order-status rows in setOrderCount, and all
     * six are hidden in the logged-out branch of onResume; they are created in initView, so
     * initView must run before onResume or setOrderCount touches them.
     */
    private BadgeView badgeView1, badgeView2, badgeView3, badgeView4, badgeView5, badgeView6;
    private RelativeLayout rl_badge1, rl_badge2, rl_badge3, rl_badge4, rl_badge5;
    private LinearLayout ll_order_1, ll_order_2, ll_order_3, ll_order_4, ll_receive_goods;
    /**
     * Only read in this class, never changed, so every paged request asks for page 1 with a page
     * size of 20.
     */
    private int pageNo = 1;
    /**
     * Latest order-count payload, written by the getOrderCount callback just before message 1 is
     * posted; handleMessage reads this field rather than the message, so it must be assigned
     * before sendEmptyMessage is called.
     */
    private OrderCountBean.DataBean data;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the fragment and setOrderCount runs on that thread, whatever thread delivers the
     * network response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 is the only one sent in this class; the value is unrelated to the
                // PHOTO_CARMERA request code, which is also 1.
                case 1:
                    // A success response without a data object leaves the field null, so the
                    // badges simply keep their previous state.
                    if (data != null) {
                        setOrderCount(data);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    private BadgeView badgeNewsView;

    @Override
    public int setContentView() {
        return R.layout.module_fragment_my;
    }

    @Override
    protected void lazyLoad() {
        // isInit comes from the base fragment; this override only logs whether the fragment is
        // ready, and loading is done in onResume instead.
        String s = "OneFragment" + (isInit ? "已经初始并已经显示给用户可以加载数据" : "没有初始化不能加载数据") + ">>>>>>>>>>>>>>>>>>>";
        Log.d("LazyLoadFragment", s);
    }

    @Override
    protected void stopLoad() {
        // Logging only; no request started here is cancelled when the fragment becomes invisible.
        Log.d("LazyLoadFragment", "Fragment1已经对用户不可见，可以停止加载数据");
    }

    @Override
    public void initView() {
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // guarded; a repeated initView on the same instance therefore stays harmless, and
        // onDestroy undoes it with the same check.
        if (!EventBus.getDefault().isRegistered(this))//加上判断
        {
            EventBus.getDefault().register(this);
        }
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        // The back area of the shared title bar is hidden because this screen is a tab root with
        // nothing to go back to.
        layout_title_left.setVisibility(View.GONE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.main_tab5));

        iv_head_image = (CircleImageView) findViewById(R.id.iv_head_image);
        rl_doctor_details_icon = (RelativeLayout) findViewById(R.id.rl_doctor_details_icon);
        tv_uers_name = (CustomTextView) findViewById(R.id.tv_uers_name);
        iv_top_message = (ImageView) findViewById(R.id.iv_top_message);

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        tv_collect_num = (CustomTextView) findViewById(R.id.tv_collect_num);
        tv_1 = (CustomTextView) findViewById(R.id.tv_1);
        tv_foot_num = (CustomTextView) findViewById(R.id.tv_foot_num);
        tv_2 = (CustomTextView) findViewById(R.id.tv_2);
        tv_juan_package = (CustomTextView) findViewById(R.id.tv_juan_package);
        rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        iv_evaluate = (ImageView) findViewById(R.id.iv_evaluate);
        tv_evaluate = (CustomTextView) findViewById(R.id.tv_evaluate);
        tv_3 = (CustomTextView) findViewById(R.id.tv_3);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        tv_comment = (CustomTextView) findViewById(R.id.tv_comment);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        tv_order = (CustomTextView) findViewById(R.id.tv_order);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        tv_more_order = (CustomTextView) findViewById(R.id.tv_more_order);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
        ll_order_1 = (LinearLayout) findViewById(R.id.ll_order_1);
        ll_order_2 = (LinearLayout) findViewById(R.id.ll_order_2);
        ll_receive_goods = (LinearLayout) findViewById(R.id.ll_receive_goods);
        ll_order_3 = (LinearLayout) findViewById(R.id.ll_order_3);
        ll_order_4 = (LinearLayout) findViewById(R.id.ll_order_4);

        rl_badge1 = (RelativeLayout) findViewById(R.id.rl_badge1);
        rl_badge2 = (RelativeLayout) findViewById(R.id.rl_badge2);
        rl_badge3 = (RelativeLayout) findViewById(R.id.rl_badge3);
        rl_badge4 = (RelativeLayout) findViewById(R.id.rl_badge4);
        rl_badge5 = (RelativeLayout) findViewById(R.id.rl_badge5);

        ll_bank_card = (LinearLayout) findViewById(R.id.ll_bank_card);
        ll_comment3 = (LinearLayout) findViewById(R.id.ll_comment3);

        // Each badge is only created here against the host activity; it is not bound to any row
        // until setTargetView is called with a positive count.
        badgeView1 = new BadgeView(getActivity());
        badgeView2 = new BadgeView(getActivity());
        badgeView3 = new BadgeView(getActivity());
        badgeView4 = new BadgeView(getActivity());
        badgeView5 = new BadgeView(getActivity());
        badgeView6 = new BadgeView(getActivity());
    }

    @Override
    public void onResume() {
        // A non-empty token from PrefUtils.getToken is the only login test used by this class; the
        // five requests below run independently, may complete in any order, and each updates only
        // its own views.
        if (!TextUtils.isEmpty(PrefUtils.getToken())) {
            getUserInfo();
            getOrderCount();
            getCollectionData();
            getFooteprintData();
            getVoucherNum();
            Log.e("TAG", "MyFragment中执行onResume");
        } else {
            // Logged-out reset: placeholder avatar, zeroed counters and hidden badges, so data
            // from a previous session is not left on screen after logout.
            tv_uers_name.setText("还未登录，去登录");
            iv_head_image.setImageResource(R.mipmap.holder_user);
            tv_collect_num.setText("0");
            tv_foot_num.setText("0");
            tv_juan_package.setText("0");
            badgeView1.setVisibility(View.GONE);
            badgeView2.setVisibility(View.GONE);
            badgeView3.setVisibility(View.GONE);
            badgeView4.setVisibility(View.GONE);
            badgeView5.setVisibility(View.GONE);
            badgeView6.setVisibility(View.GONE);
        }

        super.onResume();
    }

    /** 全部评论数*/
    private void getAllComment() {
        // Posts flag 0 with page size 20 and page pageNo to the comment endpoint; a non-zero code
        // shows the server msg as a toast.
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("flag", "0");
        mapHead.put("pageSize", "20");//每页条数
        mapHead.put("pageNumber", pageNo + "");//页数
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "全部评论json: " + jsonHead);
        // Same request shape as every call in this class: a JSON body posted with a ver header
        // holding the app version code and a token header read from the myToken preference,
        // falling back to an empty string when none is stored.
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/myComment")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failures show the exception message in the shared error
                        // dialog instead of a toast.
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "全部评论：" + response);
                        // Gson returns null for an empty body, which the null check absorbs
                        // silently; a malformed body throws JsonSyntaxException, which is not
                        // caught in this callback.
                        AllCommentBean allCommentBean = new Gson().fromJson(response, AllCommentBean.class);
                        if (allCommentBean != null) {
                            // Success means a non-empty code equal to "0"; any other code,
                            // including a missing one, falls to the toast of msg.
                            if (!TextUtils.isEmpty(allCommentBean.getCode()) && allCommentBean.getCode().equals("0")) {
                                allCommentBean.getTotalCount();
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, allCommentBean.getMsg());
                            }
                        }
                    }
                });
    }

    private void getVoucherNum() {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("coupon", "");
        // The map becomes the JSON body through Json2String, the same way for all requests here.
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "劵包数量json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/couponCount")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        // Also closes the shared loading dialog from LoadingDialogUtils so a
                        // failure elsewhere does not leave a spinner over the tab.
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "劵包数量：" + response);
                        VoucherNumBean voucherNumBean = new Gson().fromJson(response, VoucherNumBean.class);
                        if (voucherNumBean != null) {
                            if (!TextUtils.isEmpty(voucherNumBean.getCode()) && voucherNumBean.getCode().equals("0")) {
                                // This local data shadows the order-count field of the same name,
                                // so the coupon response never touches the badge state.
                                VoucherNumBean.DataBean data = voucherNumBean.getData();
                                if (data != null) {
                                    int couponNum = data.getCouponNum();
                                    // The int is turned into text by concatenation, so a couponNum
                                    // of 3 is shown as "3".
                                    tv_juan_package.setText(couponNum + "");
                                }
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, voucherNumBean.getMsg());
                            }
                        }
                    }
                });
    }

    private void getFooteprintData() {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("pageSize", "20");//每页条数
        mapHead.put("pageNumber", pageNo + "");//页数
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品列表页json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/showFootprint")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "我的足迹：" + response);
                        FootprintBean footprintBean = new Gson().fromJson(response, FootprintBean.class);
                        if (footprintBean != null) {
                            if (!TextUtils.isEmpty(footprintBean.getCode()) && footprintBean.getCode().equals("0")) {
                                // The counter shows totalCount from the response, not the number
                                // of rows in the returned page, so 45 footprints show as 45 even
                                // though at most 20 rows are requested.
                                int totalCount = footprintBean.getTotalCount();
                                tv_foot_num.setText(totalCount + "");
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, footprintBean.getMsg());
                            }
                        }
                    }
                });
    }

    private void getCollectionData() {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("pageSize", "20");//每页条数
        mapHead.put("pageNumber", pageNo + "");//页数
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "商品列表页json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/collection")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "收藏列表：" + response);
                        MyCollectionBean collectionBean = new Gson().fromJson(response, MyCollectionBean.class);
                        if (collectionBean != null) {
                            if (!TextUtils.isEmpty(collectionBean.getCode()) && collectionBean.getCode().equals("0")) {
                                // Same rule as the footprint counter: totalCount, not the page
                                // length, fills the favourites number; onEventMainThread calls
                                // this method again to refresh it.
                                int totalCount = collectionBean.getTotalCount();
                                tv_collect_num.setText(totalCount + "");
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, collectionBean.getMsg());
                            }
                        }
                    }
                });
    }

    private void getOrderCount() {
        Map<String, Object> mapHead = new HashMap<>();
        // The body carries a single orderCount key; the server answers with one count per order
        // status in the data object.
        mapHead.put("orderCount", "");
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "订单状态个数json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/shop/queryCount")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "订单状态个数：" + response);
                        OrderCountBean countBean = new Gson().fromJson(response, OrderCountBean.class);
                        if (countBean != null) {
                            if (!TextUtils.isEmpty(countBean.getCode()) && countBean.getCode().equals("0")) {
                                // Stored in the field first, then the handler is signalled;
                                // reversing these two lines would let handleMessage read the
                                // previous payload.
                                data = countBean.getData();
                                handler.sendEmptyMessage(1);
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, countBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Maps each status count to one badge: dfk on ll_order_1, dfh on ll_order_2, dsh on
     * ll_receive_goods, dpl on ll_order_3 and tk on ll_order_4, matching the rows onClick routes
     * to WaitPay, WaitSend, WaitReceive, WaitComment and SaleAfter. A positive count attaches the
     * badge and shows the number; zero or a negative value hides it. For example dfk 2 and dfh 0
     * put "2" on the first row and hide the second badge.
     */
    private void setOrderCount(OrderCountBean.DataBean data) {
        int dfh = data.getDfh();
        int dfk = data.getDfk();
        int dpl = data.getDpl();
        int dsh = data.getDsh();
        int tk = data.getTk();

        if (dfk > 0) {
            badgeView1.setTargetView(ll_order_1);
            // Every shown badge uses the same left margin of 10 and sits at the top-right corner
            // of its row; the same settings are reapplied on each refresh.
            badgeView1.setBadgeMargin(10, 0, 0, 0);
            badgeView1.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView1.setText(dfk + "");
        } else {
            badgeView1.setVisibility(View.GONE);
        }
        if (dfh > 0) {
            badgeView2.setTargetView(ll_order_2);
            badgeView2.setBadgeMargin(10, 0, 0, 0);
            badgeView2.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView2.setText(dfh + "");
        } else {
            badgeView2.setVisibility(View.GONE);
        }
        if (dsh > 0) {
            badgeView3.setTargetView(ll_receive_goods);
            badgeView3.setBadgeMargin(10, 0, 0, 0);
            badgeView3.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView3.setText(dsh + "");
        } else {
            badgeView3.setVisibility(View.GONE);
        }
        if (dpl > 0) {
            badgeView4.setTargetView(ll_order_3);
            badgeView4.setBadgeMargin(10, 0, 0, 0);
            badgeView4.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView4.setText(dpl + "");
        } else {
            badgeView4.setVisibility(View.GONE);
        }
        if (tk > 0) {
            badgeView5.setTargetView(ll_order_4);
            badgeView5.setBadgeMargin(10, 0, 0, 0);
            badgeView5.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView5.setText(tk + "");
        } else {
            badgeView5.setVisibility(View.GONE);
        }
    }

    private void getUserInfo() {
        Map<String, Object> mapHead = new HashMap<>();
        // Mobile and user name come from preferences saved elsewhere; when absent both are sent as
        // empty strings.
        mapHead.put("mobile", PrefUtils.getString(getActivity(), "myMobile", ""));
        mapHead.put("username", PrefUtils.getString(getActivity(), "myUserName", ""));
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "获取用户信息json: " + jsonHead);
        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://api.shop.example/v1/user/login/selectUser")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                        LoadingDialogUtils.dissmisDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "获取用户信息：" + response);
                        UserInfoBean infoBean = new Gson().fromJson(response, UserInfoBean.class);
                        if (infoBean != null) {
                            if (!TextUtils.isEmpty(infoBean.getCode()) && infoBean.getCode().equals("0")) {
                                // setUserData tolerates a null data object, so a success response
                                // without data leaves the header unchanged.
                                setUserData(infoBean.getData());
                            } else {
                                ToastUtils.showMyToast(getActivity(), 1, infoBean.getMsg());
                            }
                        }
                    }
                });
    }

    //设置用户数据
    private void setUserData(UserInfoBean.DataBean data) {
        if (data != null) {
            image = data.getImage();
            username = data.getUsername();
            sex = data.getSex();
            // holder_user is the placeholder shown while Glide loads and is the same image used
            // for the logged-out state.
            GlideUtils.loadImageView(getActivity(), "https://img.shop.example/" + image, iv_head_image, R.mipmap.holder_user);
            // A null or empty user name clears the text, replacing the logged-out prompt set in
            // onResume.
            tv_uers_name.setText(TextUtils.isEmpty(username) ? "" : username);
        }

    }

    /**
     * The message parameter is final because the inflate callback reads it later, when
     * CommonDialog builds the view; only the left button is made visible, and it closes the dialog
     * through CommonDialog.cancelConfirmDialog.
     */
    private void showErrorDialog(final String response) {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
    public void initData() {

    }

    @Override
    public void setListener() {
        // A view reacts only when it is registered here and also has a case in onClick; several
        // ids share one case, so a row's label, icon, number and container all open the same
        // screen.
        rl_doctor_details_icon.setOnClickListener(this);
        iv_head_image.setOnClickListener(this);
        tv_uers_name.setOnClickListener(this);
        rl_badge1.setOnClickListener(this);
        iv_top_message.setOnClickListener(this);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_more_order.setOnClickListener(this);
        iv_1.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        rl_5.setOnClickListener(this);
        rl_6.setOnClickListener(this);
        rl_7.setOnClickListener(this);
        rl_collection.setOnClickListener(this);

        ll_order_1.setOnClickListener(this);
        ll_order_2.setOnClickListener(this);
        ll_order_3.setOnClickListener(this);
        ll_order_4.setOnClickListener(this);

        tv_collect_num.setOnClickListener(this);
        tv_1.setOnClickListener(this);
        tv_foot_num.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        ll_receive_goods.setOnClickListener(this);
        tv_juan_package.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        iv_evaluate.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);

        ll_bank_card.setOnClickListener(this);
        ll_comment3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each login-gated case follows one rule: with a non-empty token it opens the target
        // sliding in from the right, otherwise it toasts and opens LoginActivity instead. Cases
        // that check NetworkStatusUtil first show the no_net string when offline and skip the
        // login test entirely.
        switch (view.getId()) {
            case R.id.rl_1:
            case R.id.tv_order:
            case R.id.iv_1:
            case R.id.tv_more_order:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), OrderListActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.rl_2:
                // rl_2 and ll_4 only show a toast and open no screen.
                showToast("点击我的好友了");
                break;
            case R.id.rl_3:
                if (NetworkStatusUtil.isOpenNetwork(getActivity())) {
                    if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                        StartActivityUtil.startActivityFromRight(getActivity(), SetActivity.class);
                    } else {
                        showToast("暂未登陆或登录失败，请重新登录");
                        StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                    }
                } else {
                    showToast(getResources().getString(R.string.no_net));
                }
                break;
            case R.id.rl_4:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), AboutUsActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.iv_evaluate:
            case R.id.tv_evaluate:
            case R.id.rl_comment:
            case R.id.ll_comment:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), MyCommentActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.tv_1:
            case R.id.ll_1:
            case R.id.tv_collect_num:
                if (NetworkStatusUtil.isOpenNetwork(getActivity())) {
                    if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                        StartActivityUtil.startActivityFromRight(getActivity(), CollectionActivity.class);
                    } else {
                        showToast("暂未登陆或登录失败，请重新登录");
                        StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                    }
                } else {
                    showToast(getResources().getString(R.string.no_net));
                }
                break;
            case R.id.tv_2:
            case R.id.ll_2:
            case R.id.tv_foot_num:
                if (NetworkStatusUtil.isOpenNetwork(getActivity())) {
                    if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                        StartActivityUtil.startActivityFromRight(getActivity(), FootprintActivity.class);
                    } else {
                        showToast("暂未登陆或登录失败，请重新登录");
                        StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                    }
                } else {
                    showToast(getResources().getString(R.string.no_net));
                }
                break;
            case R.id.ll_order_1:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), WaitPayActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.ll_order_2:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), WaitSendActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.ll_receive_goods:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), WaitReceiveActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.ll_order_3:
            case R.id.tv_comment:
            case R.id.iv_comment:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), WaitCommentActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.ll_order_4:
                if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                    StartActivityUtil.startActivityFromRight(getActivity(), SaleAfterActivity.class);
                } else {
                    showToast("暂未登陆或登录失败，请重新登录");
                    StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.rl_5:
                // The only destination with no network or login check, and the only one opened
                // with the from-bottom transition.
                StartActivityUtil.startActivityFromBottom(getActivity(), TestActivity.class);
                break;
            case R.id.tv_3:
            case R.id.ll_3:
            case R.id.tv_juan_package:
                if (NetworkStatusUtil.isOpenNetwork(getActivity())) {
                    if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                        StartActivityUtil.startActivityFromRight(getActivity(), VoucherActivity.class);
                    } else {
                        showToast("暂未登陆或登录失败，请重新登录");
                        StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                    }
                } else {
                    showToast(getResources().getString(R.string.no_net));
                }
                break;
            case R.id.ll_4:
                showToast("点击卡券了");
                break;
            case R.id.iv_top_message:
            case R.id.rl_badge1:
                if (NetworkStatusUtil.isOpenNetwork(getActivity())) {
                    if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                        StartActivityUtil.startActivityFromRight(getActivity(), NewsActivity.class);
                    } else {
                        showToast("暂未登陆或登录失败，请重新登录");
                        StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                    }
                } else {
                    showToast(getResources().getString(R.string.no_net));
                }
                break;
            // Opens the profile screen with an explicit Intent and overridePendingTransition using
            // the right-in and left-out animations, rather than the StartActivityUtil helper used
            // by the other cases.
            case R.id.rl_doctor_details_icon:
            case R.id.iv_head_image:
            case R.id.tv_uers_name:
                /*
                *判断网络可用,跳到完善个人信息界面
                *
                */
                if (NetworkStatusUtil.isOpenNetwork(getActivity())) {
                    if (!TextUtils.isEmpty(PrefUtils.getToken())) {
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        showToast("暂未登陆或登录失败，请重新登录");
                        StartActivityUtil.startActivityFromRight(getActivity(), LoginActivity.class);
                    }
                } else {
                    showToast(getResources().getString(R.string.no_net));
                }
                break;
            case R.id.ll_bank_card:
                // Both ll_bank_card and ll_comment3 show the same tips dialog without any network
                // or login check.
                showTipsDialog();
                break;
            case R.id.ll_comment3:
                showTipsDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the same kind of dialog as showErrorDialog but from dialog_tips; the message view is
     * looked up but never given text, so it shows whatever the layout defines.
     */
    private void showTipsDialog() {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.dialog_tips, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    /**
     * The three request codes must stay distinct because onActivityResult tells the camera,
     * gallery and crop results apart by them alone; PHOTO_CUT marks the cropped result.
     */
    private static final int PHOTO_CARMERA = 1;// 拍摄照片
    private static final int PHOTO_PICK = 2; //从相册中选取
    private static final int PHOTO_CUT = 3; // 结果
    public static final String ROOT = "BankRobot";
    /**
     * Static and initialised once when the class loads, so the timestamp name is fixed for the
     * life of the process and every capture and crop reuses the same file at the root of external
     * storage.
     */
    private static File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

    @SuppressLint("SimpleDateFormat")
    private static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'PNG' is literal text in a SimpleDateFormat pattern, so the name starts with
        // those letters, followed by the date and time fields and a .png suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    // 拍照弹出的dialog
    public void showDialogToCamera() {
        // Shown first because AlertDialog installs its own layout when it is created on show;
        // setting the window content afterwards replaces it with item_camera_phone and lets the
        // width be stretched to the full display width.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setWindowAnimations(R.style.DialogStyle);
        WindowManager m = window.getWindowManager();
        window.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        window.setAttributes(p);
        window.setContentView(R.layout.item_camera_phone);
        CustomTextView takePhoto = (CustomTextView) window.findViewById(R.id.takePhoto); //拍照
        CustomTextView choosePhoto = (CustomTextView) window.findViewById(R.id.choosePhoto);//从手机选照片
        CustomTextView btn_cancel = (CustomTextView) window.findViewById(R.id.cancel);//取消
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startCamera already dismisses the dialog, so the second dismiss here has no
                // further effect; the same holds for the gallery option.
                startCamera(alertDialog);
                alertDialog.dismiss();
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPick(alertDialog);
                alertDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    // 拍摄照片，使用摄像头
    protected void startCamera(DialogInterface dialog) {
        dialog.dismiss();
        // The camera writes the full image to tempFile through EXTRA_OUTPUT, so the returned
        // Intent carries no image and onActivityResult uses tempFile for the next step.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");//拍照调用摄像头
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));//按文件夹路径保存
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    // 从本地相册选取图片作为头像
    protected void startPick(DialogInterface dialog) {
        dialog.dismiss();
        // ACTION_PICK over the external image collection returns the chosen image's content Uri as
        // the result data, which onActivityResult hands to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three-stage chain: a camera shot or gallery pick each lead to a crop request, and only
        // the crop result is shown and saved. The camera stage tests RESULT_OK because its result
        // has no data, while the pick and crop stages test for a non-null Intent, which a
        // cancelled activity normally does not return.
        switch (requestCode) {
            case PHOTO_CARMERA:
                if (resultCode == Activity.RESULT_OK)
                    startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;
            case PHOTO_PICK:
                if (data != null)
                    startPhotoZoom(data.getData(), 300);
                break;
            case PHOTO_CUT:
                if (data != null)
                    setPicToView(data);
                break;
        }
        // Called after the switch so the base fragment still sees every result, including the ones
        // handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For the size of 300 used by both callers this asks for a 1:1 crop returned as a 300 by 300
     * bitmap; return-data true puts that bitmap in the data extra that setPicToView reads, instead
     * of writing it to a file.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    // 将进行剪裁后的图片显示到UI界面上
    private void setPicToView(Intent picdata) {
        // A crop that returns an Intent without extras is ignored, leaving the current avatar in
        // place.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The data extra holds the cropped bitmap requested with return-data; it is shown at
            // once and then written over tempFile.
            Bitmap photo = bundle.getParcelable("data");
            iv_head_image.setImageBitmap(photo);
            saveCropPic(photo);
            Log.i("MainActivity", tempFile.getAbsolutePath());

        }
    }

    /**
     * Compresses the bitmap to PNG in memory, then writes the bytes to tempFile, replacing the
     * camera original at the same path; PNG is lossless, so the quality value of 100 has no
     * effect. The compress call runs before the try block, so only file errors are caught, and
     * they are only printed.
     */
    private void saveCropPic(Bitmap bitmap) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(bs.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bs != null) {
                    bs.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVerificationCode(String code) {

    }

    /**
     * 接收收藏商品的通知，刷新收藏商品的个数的数据
     *
     * @param numBean
     */
    public void onEventMainThread(NotificationCollectionNumBean numBean) {
        // Only a collection number of exactly "1" triggers a recount request; null events and any
        // other value, including an empty one, are ignored.
        if (numBean != null && !TextUtils.isEmpty(numBean.getCollectionNum())) {
            if (numBean.getCollectionNum().equals("1")) {
                getCollectionData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in initView; unregistering here stops events from
        // reaching a destroyed fragment and lets EventBus drop its reference to it.
        if (EventBus.getDefault().isRegistered(this)) //加上判断
        {
            EventBus.getDefault().unregister(this);
        }
    }
}
