/*
 * Home-screen adapter with four fixed section rows (search bar, channel strip, grid, discount
 * grid) followed by one product row per recommendBeanData entry. Position alone picks the type: 0
 * to 3 are the sections and 4 onward are products, each with its own layout and holder, and
 * onBindViewHolder dispatches on holder class. Product rows read recommendBeanData at p-4 through
 * setShoppingMallData, setVoucherData and setClickListener, called in that order. Click handling
 * goes to listener interfaces the host registers through setter methods, and most handlers are
 * attached only if the listener is already set when a row binds. The buy button routes through
 * this adapter's own onClick to the Callback passed to the constructor.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.HomeFiveList;
import cn.miveren.yhh.bean.HomeRecommendBean;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.bean.HomeThreeList;
import cn.miveren.yhh.bean.HomeTwoList;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
* 首页RecyclerAdapter
*/
public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    //首页第一个块布局
    private final int BANNER_VIEW_TYPE = 0;
    //首页第二个块布局
    private final int CHANNEL_VIEW_TYPE = 1;
    //猜你喜欢商品布局
    private final int GIRL_VIEW_TYPE = 2;
    //所有优惠
    private final int DISCOUNT_VIEW_TYPE = 3;
    //商品详情
    private final int NORMAL_VIEW_TYPE = 4;


    //全部数据适配器
    private List<String> picList;
    /**
     * One channel child is built per entry by setChannel.
     */
    private List<HomeTwoList> twoLists;
    /**
     * Backs the grid at position 2 through GridViewAdapter.
     */
    private List<HomeThreeList> threeLists;
    private List<String> fourLists;
    /**
     * Backs the discount grid at position 3 through GridViewDiscountAdapter.
     */
    private List<HomeFiveList> fiveLists;
    private List<HomeSixList> sixLists;
    /**
     * Drives the product rows: its size plus four is the item count, and adapter row p reads index
     * p-4.
     */
    private List<HomeRecommendBean.DataBean> recommendBeanData;
    private Context context;

    /**
     * Listener fields stay null until their setter is called.
     */
    public ItemSearchClickListener mItemSearchClickListener;
    public ItemOneClickListener mItemOneClickListener;
    public ItemTwoClickListener mItemTwoClickListener;
    private ItemThreeClickListener mItemThreeClickListener;
    private ItemFiveClickListener mItemFiveClickListener;
    private ItemSixClickListener mItemSixClickListener;


    /**
     * Receives every buy-button click from onClick without a null check, so clicking with a null
     * callback throws.
     */
    private Callback mCallback;
    CustomTextView tv_posi;


    /**
     * The adapter keeps the caller's list objects as given, not copies.
     */
    public RecyclerAdapter2(Context context, List<String> picList, List<HomeTwoList> twoLists, List<HomeThreeList> threeLists, List<String> fourLists, List<HomeFiveList> fiveLists, List<HomeRecommendBean.DataBean> recommendBeanData, Callback callback) {
        this.context = context;
        this.picList = picList;
        this.twoLists = twoLists;
        this.threeLists = threeLists;
        this.fourLists = fourLists;
        this.fiveLists = fiveLists;
        this.recommendBeanData = recommendBeanData;
        this.mCallback = callback;

    }


    /**
     * The view passed in carries its row position as a tag under key R.id.btn, set in
     * setClickListener.
     */
    public interface Callback {
        void onVoucherBuy(View v);
    }

    /**
     * Set through leftVoucher; only product rows bound after it is set get the voucher-area
     * handler.
     */
    public leftVoucherCallback voucherCallback;
    //左部优惠券

    public interface leftVoucherCallback {
        /**
         * position is the adapter position p, not the p-4 list index; couponType and merchantId
         * come from that row's coupon.
         */
        void setLeftVoucherClick(View v, int position, String couponType, String merchantId);
    }


    /**
     * 【 搜索】
     */
    public static interface ItemSearchClickListener {
        void onItemSearchClick(View view);
    }

    /**
     * 搜索监听器
     *
     * @param itemSearchListener
     */
    public void setOnItemSearchClickListener(ItemSearchClickListener itemSearchListener) {
        this.mItemSearchClickListener = itemSearchListener;
    }

    /**
     * 【添加ItemOneClickListener】
     */
    public static interface ItemOneClickListener {
        void onItemOneClick(View view);
    }

    /**
     * 定位
     *
     * @param itemClickListener
     */
    public void setOnItemOneClickListener(ItemOneClickListener itemClickListener) {
        // The banner row passes both its search container and its find icon to this one listener.
        this.mItemOneClickListener = itemClickListener;
    }

    /**
     * 功能区Item点击事件
     */
    public static interface ItemTwoClickListener {
        /**
         * position is the child's index in twoLists.
         */
        void onItemTwoClick(View view, int position);
    }

    /**
     * 添加点击事件
     *
     * @param itemClickListener
     */
    public void setOnItemTwoClickListener(ItemTwoClickListener itemClickListener) {
        // Must be set before the channel row binds, because setChannel attaches handlers only when
        // this is non-null.
        this.mItemTwoClickListener = itemClickListener;
    }

    /**
     * 女孩Item点击事件
     */
    public static interface ItemThreeClickListener {
        /**
         * position is the GridView item position in the grid row.
         */
        void onItemThreeClick(View view, int position);
    }

    /**
     * 添加点击事件
     *
     * @param itemClickListener
     */
    public void setOnItemThreeClickListener(ItemThreeClickListener itemClickListener) {
        this.mItemThreeClickListener = itemClickListener;
    }

    /**
     * 所有优惠Item点击事件
     */
    public static interface ItemFiveClickListener {
        void onItemFiveClick(View view, int position);
    }

    /**
     * 添加点击事件
     *
     * @param itemClickListener
     */
    public void setOnItemFiveClickListener(ItemFiveClickListener itemClickListener) {
        this.mItemFiveClickListener = itemClickListener;
    }

    /**
     * 全部商品Item点击事件
     */
    public static interface ItemSixClickListener {
        /**
         * position is the list index p-4, and id is the product id turned into text.
         */
        void onItemSixClick(View view, int position,String id);
    }

    /**
     * 添加点击事件
     *
     * @param itemClickListener
     */
    public void setOnItemSixClickListener(ItemSixClickListener itemClickListener) {
        this.mItemSixClickListener = itemClickListener;
    }


    /**
     * 【重写getItemViewType】
     * 确定ViewType
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 each have their own type and everything from 4 on is a product; for
        // example position 6 shows recommendBeanData.get(2).
        int viewType;
        if (position == 0) {
            viewType = BANNER_VIEW_TYPE;
        } else if (position == 1) {
            viewType = CHANNEL_VIEW_TYPE;
        } else if (position == 2) {
            viewType = GIRL_VIEW_TYPE;
        } else if (position == 3) {
            viewType = DISCOUNT_VIEW_TYPE;
        } else {
            viewType = NORMAL_VIEW_TYPE;
        }
        return viewType;
    }

    /**
     * 根据ViewType设置布局
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The final else catches every other type, so the null starting value is always replaced.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == BANNER_VIEW_TYPE) {
            View view = getView(R.layout.module_fragment_param_1);
            viewHolder = new BannerHolder(view);
        } else if (viewType == CHANNEL_VIEW_TYPE) {
            View view = getView(R.layout.item_channel);
            viewHolder = new ChannelHolder(view);
        } else if (viewType == GIRL_VIEW_TYPE) {
            View view = getView(R.layout.item_girl);
            viewHolder = new GirlHolder(view);
        } else if (viewType == DISCOUNT_VIEW_TYPE) {
            View view = getView(R.layout.item_discount);
            viewHolder = new DiscountHolder(view);
        } else {
            View view = getView(R.layout.module_adapter_item_home_six);
            // The root is inflated without a parent, so these params give the product row full
            // list width and content height.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            LinearLayoutManager manager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    //返回false，禁止垂直滚动
                    return false;
                }
            };
            viewHolder = new NormalHolder(view);
        }
        return viewHolder;
    }

    /**
     * 【加载布局】
     *
     * @param layout 要加载的布局
     * @return View
     */
    private View getView(int layout) {
        // A null root leaves the view unattached, with its XML layout_ attributes unapplied until
        // RecyclerView adds it.
        return View.inflate(context, layout, null);
    }

    public void leftVoucher(leftVoucherCallback voucher) {
        // Registers the voucher-area callback used by setClickListener.
        voucherCallback = voucher;
    }

    /**
     * 【数据适配】
     *
     * @param holder
     * @param p
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int p) {
        if (holder instanceof BannerHolder) {
            final BannerHolder bannerHolder = (BannerHolder) holder;
            // Both banner handlers are attached only if the listener was set before this row
            // bound.
            if (mItemOneClickListener != null) {
                bannerHolder.rl_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemOneClickListener.onItemOneClick(v);
                    }
                });
                bannerHolder.iv_home_find.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemOneClickListener.onItemOneClick(v);
                    }
                });
            }
        } else if (holder instanceof ChannelHolder) {
            ChannelHolder channelHolder = (ChannelHolder) holder;
            // The strip is cleared and rebuilt from twoLists on every bind.
            setChannel(channelHolder, p);
        } else if (holder instanceof GirlHolder) {
            GirlHolder girlHolder = (GirlHolder) holder;
            // A new grid adapter is made on each bind of this row from the current threeLists.
            GridViewAdapter adapter = new GridViewAdapter(context, threeLists);
            girlHolder.gridView.setAdapter(adapter);
            if (null != mItemThreeClickListener) {
                girlHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
                        mItemThreeClickListener.onItemThreeClick(view, p);
                    }
                });
            }
        } else if (holder instanceof DiscountHolder) {
            DiscountHolder discountHolder = (DiscountHolder) holder;
            GridViewDiscountAdapter adapter = new GridViewDiscountAdapter(context, fiveLists);
            discountHolder.gridDiscountView.setAdapter(adapter);
            if (null != mItemFiveClickListener) {
                discountHolder.gridDiscountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
                        mItemFiveClickListener.onItemFiveClick(view, p);
                    }
                });
            }
        } else if (holder instanceof NormalHolder) {
            final NormalHolder normalHolder = (NormalHolder) holder;
                    // Text and image first, then the voucher area, then the click handlers, all
                    // reading the same p-4 entry.
                    setShoppingMallData(normalHolder, p);
                    setVoucherData(normalHolder, p);
                    setClickListener(normalHolder, p);

        }
    }

    private void setClickListener(final NormalHolder normalHolder, final int p) {
        normalHolder.ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is worked out when the click happens, using the p captured at bind
                // time.
                int id = recommendBeanData.get(p - 4).getId();
                if (null != mItemSixClickListener) {
                    // The int id becomes text by concatenation, e.g. 57 gives "57".
                    mItemSixClickListener.onItemSixClick(v, p - 4,id+"");
                }
            }
        });
        // Each product row needs a coupon object, because its fields are read straight away.
        HomeRecommendBean.DataBean.McouponBean coupon = recommendBeanData.get(p - 4).getCoupon();

        final String merchantId = coupon.getMerchantId();
        final String couponType = coupon.getCouponType();

        if (voucherCallback != null) {
            normalHolder.rl_all_voucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voucherCallback.setLeftVoucherClick(normalHolder.rl_all_voucher, p,couponType,merchantId);
                }
            });
        }
        // Tagging with p under R.id.btn lets the Callback tell which row's buy button was pressed,
        // since every row shares this adapter as listener.
        normalHolder.tv_voucher_buy.setTag(R.id.btn, p);
        normalHolder.tv_voucher_buy.setOnClickListener(this);
    }

    private void setVoucherData(NormalHolder normalHolder, int p) {
        HomeRecommendBean.DataBean.McouponBean coupon = recommendBeanData.get(p - 4).getCoupon();
        final String couponType = coupon.getCouponType();
        // An empty couponType hides the whole voucher area; any non-empty value shows it.
        if (!TextUtils.isEmpty(couponType)) {
            normalHolder.rl_voucher.setVisibility(View.VISIBLE);
            String originalCost = coupon.getOriginalCost();
            long endTime = coupon.getEndTime();
            // Only "j1" and "j2" set the label and button text; other non-empty types show the
            // area without changing these two texts.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                normalHolder.tv_voucher_price.setText("￥" + originalCost + "优惠券");
                normalHolder.tv_voucher_buy.setText("领券购买");
            } else if (!TextUtils.isEmpty(couponType) && couponType.equals("j2")) {
                normalHolder.tv_voucher_price.setText("￥" + originalCost + "代金券");
                normalHolder.tv_voucher_buy.setText("立即抢购");
            }
            // The end date is shown only when TimeUtil.getTime gives non-empty text for endTime.
            if (!TextUtils.isEmpty(TimeUtil.getTime(endTime))) {
                normalHolder.tv_use_datetime.setText("截止日期：" + TimeUtil.getTime(Long.valueOf(endTime)));
            }

        } else {
            normalHolder.rl_voucher.setVisibility(View.GONE);
        }
    }

    /*
    * 展示多家商城数据
    * */
    private void setShoppingMallData(NormalHolder normalHolder, int p) {
        normalHolder.tv_name.setText(recommendBeanData.get(p - 4).getTitle());
        // Price and sales get fixed text prefixes, e.g. currentPrice 12.5 shows as the yen sign
        // followed by 12.5.
        normalHolder.tv_price.setText("￥" + recommendBeanData.get(p - 4).getCurrentPrice());
        normalHolder.tv_sold.setText("已售" + recommendBeanData.get(p - 4).getSales());
        String[] split = recommendBeanData.get(p - 4).getMerchantLabel().split(",");
        if (split.length > 3){
        }
        // productImg is a comma-separated list of image names; the first one is appended to the
        // image base address and loaded by Glide into iv_icon, with the launcher icon shown until
        // it arrives.
        String[] strImg = recommendBeanData.get(p - 4).getProductImg().split(",");
        if (strImg != null && strImg.length > 0) {
            for (int i = 0; i < strImg.length; i++) {
                String s = strImg[0];
                Glide.with(context).load("https://image.shop.example/" + s).placeholder(R.mipmap.ic_launcher).into(normalHolder.iv_icon);
            }
        }


    }


    /**
     * 数据总数量
     *
     * @return 数量
     */
    @Override
    public int getItemCount() {
        // The four added rows are the fixed sections, so an empty list still shows them with no
        // products.
        return recommendBeanData.size() + 4;
    }

    /**
     * Normal holder
     * 商品详情
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_shop;
        CustomTextView tv_name;//商品名称
        ImageView iv_icon;//商品图片
        CustomTextView tv_distance;//距离
        CustomTextView tv_price;//单价
        CustomTextView tv_sold;//已售
        CustomTextView tv_reduce;//满减
        RelativeLayout rl_voucher;
        RelativeLayout rl_all_voucher;
        RecyclerView recyclerView;
        RelativeLayout rl_voucher_1;
        CustomTextView tv_voucher_buy;
        CustomTextView tv_voucher_price;
        CustomTextView tv_free_shipping;
        CustomTextView tv_vouchers;
        CustomTextView tv_use_datetime;

        public NormalHolder(View itemView) {
            super(itemView);
            // ll_shop is the whole-row target that setClickListener wires to ItemSixClickListener.
            ll_shop = (RelativeLayout) itemView.findViewById(R.id.ll_shop);
            tv_name = (CustomTextView) itemView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_distance = (CustomTextView) itemView.findViewById(R.id.tv_distance);
            tv_price = (CustomTextView) itemView.findViewById(R.id.tv_price);
            tv_sold = (CustomTextView) itemView.findViewById(R.id.tv_sold);
            tv_reduce = (CustomTextView) itemView.findViewById(R.id.tv_reduce);
            rl_voucher = (RelativeLayout) itemView.findViewById(R.id.rl_voucher);
            rl_all_voucher = (RelativeLayout) itemView.findViewById(R.id.rl_all_voucher);
            rl_voucher_1 = (RelativeLayout) itemView.findViewById(R.id.rl_voucher_1);
            tv_voucher_buy = (CustomTextView) itemView.findViewById(R.id.tv_voucher_buy);
            tv_voucher_price = (CustomTextView) itemView.findViewById(R.id.tv_voucher_price);
            tv_use_datetime = (CustomTextView) itemView.findViewById(R.id.tv_use_datetime);

        }
    }


    /**
     * GirlHolder，网格区域
     */
    public class GirlHolder extends RecyclerView.ViewHolder {
        /**
         * Grid filled by GridViewAdapter when the row binds.
         */
        GridView gridView;

        public GirlHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
        }
    }

    /**
     * ChannelHolder，subView类
     */
    public class ChannelHolder extends RecyclerView.ViewHolder {
        HorizontalScrollView hs;
        LinearLayout linearLayout;

        public ChannelHolder(View itemView) {
            super(itemView);
            hs = (HorizontalScrollView) itemView.findViewById(R.id.hs);
            // Overscroll glow and both scroll bars are turned off once, when the holder is
            // created.
            hs.setOverScrollMode(View.OVER_SCROLL_NEVER);
            hs.setVerticalScrollBarEnabled(false);
            hs.setHorizontalScrollBarEnabled(false);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_channel);
        }
    }

    class MarqueeHolder extends RecyclerView.ViewHolder {
        ViewFlipper viewFlipper;

        public MarqueeHolder(View itemView) {
            super(itemView);
            viewFlipper = (ViewFlipper) itemView.findViewById(R.id.viewFlipper);
        }
    }

    /**
     * BannerHolder，搜索区域
     */
    public class BannerHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_location;
        ImageView iv_home_find;

        public BannerHolder(View itemView) {
            super(itemView);
            // rl_location holds the view with id rl_home_search.
            rl_location = (RelativeLayout) itemView.findViewById(R.id.rl_home_search);
            iv_home_find = (ImageView) itemView.findViewById(R.id.iv_home_find);
        }
    }

    /**
     * DiscountHolder，所有优惠区域
     */
    class DiscountHolder extends RecyclerView.ViewHolder {
        GridView gridDiscountView;

        public DiscountHolder(View itemView) {
            super(itemView);
            // Same view id as GirlHolder's grid, but looked up in the item_discount layout.
            gridDiscountView = (GridView) itemView.findViewById(R.id.gridview);
        }
    }

    /**
     * 【设置频道区域】
     */
    private void setChannel(ChannelHolder channelHolder, int p) {
        // A recycled holder keeps its old children, so clearing first stops the strip from
        // doubling on rebind.
        channelHolder.linearLayout.removeAllViews();
        for (int i = 0; i < twoLists.size(); i++) {
            // Declared final so the click handler can pass this exact child view.
            final View view = View.inflate(context, R.layout.item_channel_view, null);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            CustomTextView tvChannel = (CustomTextView) view.findViewById(R.id.tv_channel);
            ivLogo.setImageResource(twoLists.get(i).getTwoImage());
            tvChannel.setText(twoLists.get(i).getTwoName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // The params object is shared with the view, so these 34-pixel side margins still
            // apply when it is added.
            params.setMargins(34, 0, 34, 0);
            view.setTag(i);
            // Copy of i that the anonymous handler can capture, since the loop variable itself
            // changes.
            final int finalI = i;
            if (mItemTwoClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemTwoClickListener.onItemTwoClick(view, finalI);
                    }
                });
            }
            channelHolder.linearLayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared handler for every product row's buy button, forwarding the tagged view to the
        // constructor's Callback.
        mCallback.onVoucherBuy(v);
    }

}
