/*
 * Renders a product detail screen as a RecyclerView with exactly four fixed rows: an image banner,
 * a summary block (price, price after coupon, shipping fee, monthly sales, merchant code, address,
 * service labels), a product-detail entry row, and an evaluation row with a nested comment list.
 * All data arrives once through the constructor; getItemViewType maps each position to a row type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row by checking
 * the holder's class. Taps are not handled here but passed to optional listener interfaces set
 * through setters, each called with the bound row's adapter position. Price and fee strings are
 * parsed with Integer.parseInt and formatted by AmountUtils.changeF2YI.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.banner.BannerView;
import cn.miveren.yhh.bean.HomeRecommendDetail;
import cn.miveren.yhh.bean.ProductDetailBean;
import cn.miveren.yhh.bean.ShowCommentBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CommodityDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type ids returned by getItemViewType; the numeric values only need to be distinct, so
     * DETAIL being 2 and RV being 3 does not affect row order, which is fixed by position.
     */
    private final int BANNER_VIEW_TYPE = 0;
    private final int COMMON_DATA_VIEW_TYPE = 1;
    private final int RV_VIEW_TYPE = 3;
    private final int DETAIL_VIEW_TYPE = 2;
    private Context context;
    /**
     * Product data read by every row binder; setCommonData and setBannerDatas dereference it
     * without a null check, so it must be non-null before rows 0 and 1 bind.
     */
    private ProductDetailBean.DataBean data;
    /**
     * Banner items handed to the BannerView; the constructor logs its size, so it must not be
     * null.
     */
    private List<CommodityDetailActivity.BannerItem> list;
    private List<String> listBanner;
    /**
     * When greater than zero, the summary row also shows the price after the coupon; at zero or
     * below only the base price is shown.
     */
    private int couponNum;
    private String couponType;
    private List<ShowCommentBean.DataBean> commentList;
    private List<EvaluteBean> evaluteList;
    private HomeRecommendDetail.DataBean recommendDetails;
    /**
     * Count shown in the evaluation header, kept separately from commentList so the header can
     * show a total larger than the comments actually listed.
     */
    int commentCount;
    /**
     * Holds the joined service label string while setCommonData builds it; as a field it keeps its
     * last value across binds.
     */
    private String totalLable;
    private String isShowUseVoucher;

    /**
     * Stores the references as passed; nothing is copied or validated except that list must be
     * non-null for the size log.
     */
    public CommodityDetailAdapter(Context context, ProductDetailBean.DataBean data, List<CommodityDetailActivity.BannerItem> list, int couponNum, String couponType, List<ShowCommentBean.DataBean> commentList, int commentCount) {
        this.context = context;
        this.data = data;
        this.list = list;
        this.couponNum = couponNum;
        this.couponType = couponType;
        this.commentList = commentList;
        this.commentCount = commentCount;
        Log.e("TAG", "详情轮播图：" + list.size() + ", 是否显示劵后价：" + couponNum);
    }

    public interface ItemBarCodeClickListener {
        void onItemBarCodeClick(View view, int position);
    }

    public ItemBarCodeClickListener mItemBarCodeClickListener;

    public void setBarCodeClickListener(ItemBarCodeClickListener barCodeClickistener) {
        this.mItemBarCodeClickListener = barCodeClickistener;
    }

    /**
     * Fired by the label, the icon and the container of the service area in the summary row;
     * unlike the other listeners it is only attached if set before that row binds.
     */
    public interface ItemServiceClickListener {
        void onItemServiceClick(View view, int position);
    }

    public ItemServiceClickListener mItemServiceClickListener;

    public void setServiceClickListener(ItemServiceClickListener itemServiceListener) {
        this.mItemServiceClickListener = itemServiceListener;
    }

    public interface ItemAllEvaluateClickListener {
        void onItemEvaluateClick(View view, int position);
    }

    public ItemAllEvaluateClickListener mItemAllEvaluateClickListener;

    public void setOnEvaluateClickListener(ItemAllEvaluateClickListener itemAllEvaluateListener) {
        this.mItemAllEvaluateClickListener = itemAllEvaluateListener;
    }

    public interface ClickShopPositionListener {
        void onShopPositionClick(View view, int position);
    }

    public ClickShopPositionListener mPositionListener;

    public void setOnShopPositionClick(ClickShopPositionListener positionListener) {
        this.mPositionListener = positionListener;

    }

    public interface ProductDetailListener{
        void onItemProductDetail(View view, int potion);
    }

    public ProductDetailListener mProductListener;

    public void setProductListener(ProductDetailListener productDetailListener){
        this.mProductListener = productDetailListener;
    }

    public interface ItemGoToUseVoucherListener {
        void onItemGoToUseVoucher(View view, int position);
    }

    public ItemGoToUseVoucherListener goToUseVoucherListener;

    public void setItemGoToUseVoucherListener(ItemGoToUseVoucherListener goToUseVoucherListener) {
        this.goToUseVoucherListener = goToUseVoucherListener;
    }


    /**
     * Positions 0, 1 and 2 each have their own row type; every position from 3 on maps to the
     * evaluation row, and with getItemCount returning 4 only position 3 reaches it.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = BANNER_VIEW_TYPE;
        } else if (position == 1) {
            viewType = COMMON_DATA_VIEW_TYPE;
        } else if (position == 2) {
            viewType = DETAIL_VIEW_TYPE;
        } else {
            viewType = RV_VIEW_TYPE;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == BANNER_VIEW_TYPE) {
            View bannerView = getView(R.layout.ui_banner);
            viewHolder = new BannerHolder(bannerView);
        } else if (viewType == COMMON_DATA_VIEW_TYPE) {
            View advertView = getView(R.layout.item_shop_detail_common_data);
            viewHolder = new CommonDataHolder(advertView);
        } else if (viewType == DETAIL_VIEW_TYPE) {
            View detailView = getView(R.layout.ui_shop_detail_rv);
            viewHolder = new ShopDetailHolder(detailView);
        } else {
            View evaluteView = getView(R.layout.ui_shop_evalute_rv);
            viewHolder = new ShopEvaluteHolder(evaluteView);
        }
        return viewHolder;
    }

    /**
     * Inflating with a null parent means the layout root's own layout_ attributes are not applied;
     * the RecyclerView's layout manager supplies default layout params when the view is attached.
     */
    private View getView(int layoutId) {
        View inf = View.inflate(context, layoutId, null);
        return inf;
    }

    /**
     * Each holder is an instance of exactly one holder class, so only one of the independent
     * instanceof branches below runs per call.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            setBannerDatas(bannerHolder, position);
        }
        if (holder instanceof CommonDataHolder) {
            CommonDataHolder commonDataHolder = (CommonDataHolder) holder;
            setCommonData(commonDataHolder, position);
        }
        if (holder instanceof ShopEvaluteHolder) {
            ShopEvaluteHolder evaluteHolder = (ShopEvaluteHolder) holder;
            // The nested comment list and the "all evaluations" tap are only set up when there is
            // at least one comment; a new EvaluateAdapter and LinearLayoutManager are created on
            // every bind.
            if (commentList != null && commentList.size() > 0) {
                EvaluateAdapter evaluateAdapter = new EvaluateAdapter(context, commentList);
                evaluteHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                evaluteHolder.recyclerView.setAdapter(evaluateAdapter);
                evaluteHolder.rl_all_evaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemAllEvaluateClickListener != null) {
                            mItemAllEvaluateClickListener.onItemEvaluateClick(v, position);
                        }
                    }
                });
                // The "look at evaluations" text needs at least two comments: one comment hides
                // it, and so does an empty or null list in the else branch.
                if (commentList.size() >= 2) {
                    evaluteHolder.tv_look_evaluate.setVisibility(View.VISIBLE);
                } else {
                    evaluteHolder.tv_look_evaluate.setVisibility(View.GONE);
                }

            } else {
                evaluteHolder.tv_look_evaluate.setVisibility(View.GONE);
            }
            // Uses commentCount rather than commentList.size(), so with an empty list and
            // commentCount 12 the header still reads the full count of 12.
            evaluteHolder.tv_evaluate_num.setText("商品评价（" + commentCount + "）");
        }
        if (holder instanceof ShopDetailHolder) {
            ShopDetailHolder detailHolder = (ShopDetailHolder) holder;
            // With product data present the placeholder text is hidden and the detail row forwards
            // taps; with null data the row keeps its layout defaults and has no tap handler.
            if (data != null) {
                detailHolder.tv_text.setVisibility(View.GONE);
                detailHolder.rl_product_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mProductListener != null){
                            mProductListener.onItemProductDetail(v, position);
                        }
                    }
                });

            }
        }
    }

    /**
     * Requires data, data.getCoupon() and data.getInfo() to be non-null; any non-empty price, fee
     * or originalCost string that is not a plain integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void setCommonData(CommonDataHolder commonDataHolder, int position) {
        commonDataHolder.tv_origin_price.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(data.getCurrentPrice())) {
            commonDataHolder.tv_origin_price.setText("价值：" + AmountUtils.changeF2YI(Integer.parseInt(data.getCurrentPrice())));
        }

        // Visibility of the "go to use voucher" row follows the coupon type inside the product
        // data, not the couponNum or couponType passed to the constructor.
        String couponType = data.getCoupon().getCouponType();
        if (!TextUtils.isEmpty(couponType)) {
            commonDataHolder.go_to_use_voucher.setVisibility(View.VISIBLE);
        } else {
            commonDataHolder.go_to_use_voucher.setVisibility(View.GONE);
        }
        Log.e("TAG", "couponType-->: " + data.getCoupon().getCouponType());
        // Both branches reset visibility of both price views explicitly, so the result depends
        // only on couponNum and not on what the layout had before.
        if (couponNum > 0) {
            commonDataHolder.tv_origin_price.setVisibility(View.VISIBLE);
            commonDataHolder.tv_use_voucher_price.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(data.getCurrentPrice())) {
                commonDataHolder.tv_origin_price.setText("价值：" + AmountUtils.changeF2YI(Integer.parseInt(data.getCurrentPrice())));
            }
            String currentPrice = data.getCurrentPrice();
            String originalCost = data.getCoupon().getOriginalCost();
            if (!TextUtils.isEmpty(currentPrice) && !TextUtils.isEmpty(originalCost)) {
                // The after-coupon price is the difference of the two integer strings, e.g.
                // currentPrice "5000" and originalCost "1500" give 3500, which is then formatted;
                // the difference is not checked for being negative.
                int useVoucherPrice = Integer.parseInt(currentPrice) - Integer.parseInt(originalCost);
                commonDataHolder.tv_use_voucher_price.setText("用券后：" + AmountUtils.changeF2YI(useVoucherPrice));
            }

        } else {
            commonDataHolder.tv_origin_price.setVisibility(View.VISIBLE);
            commonDataHolder.tv_use_voucher_price.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getCurrentPrice())) {
                commonDataHolder.tv_origin_price.setText("价值：" + AmountUtils.changeF2YI(Integer.parseInt(data.getCurrentPrice())));
            }
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            commonDataHolder.tv_shop_name.setText(data.getTitle());
        }

        // A missing fee shows a fixed "none yet" text instead of a formatted amount.
        if (!TextUtils.isEmpty(data.getExpressFee())) {
            commonDataHolder.tv_express.setText("快递：" + AmountUtils.changeF2YI(Integer.parseInt(data.getExpressFee())));
        } else {
            commonDataHolder.tv_express.setText("快递：暂无");
        }

        if (!TextUtils.isEmpty(data.getMonthlySales())) {
            commonDataHolder.tv_month_sale.setText("月销" + data.getMonthlySales() + "笔");
        }

        if (!TextUtils.isEmpty(data.getMerchantCode())) {
            commonDataHolder.tv_bar_code.setText(data.getMerchantCode());
        } else {
            commonDataHolder.tv_bar_code.setText("暂无");
        }

        // An empty address explicitly clears the text rather than leaving the previous content.
        if (!TextUtils.isEmpty(data.getInfo().getMerchantAddress())) {
            commonDataHolder.tv_shop_position.setText(data.getInfo().getMerchantAddress());
        } else {
            commonDataHolder.tv_shop_position.setText("");
        }

        // Join service names with " - " and drop the trailing separator
        StringBuilder stringBuilder = new StringBuilder();
        // Each name is appended followed by " - ", so names A and B give "A - B - "; the check
        // below then strips the last three characters to display "A - B".
        List<ProductDetailBean.DataBean.PsListBean> psList = data.getPsList();
        if (psList != null && psList.size() > 0) {
            for (int i = 0; i < psList.size(); i++) {
                String serviceLable = psList.get(i).getName();
                totalLable = stringBuilder.append(serviceLable).append(" - ").toString();
            }
            if (totalLable.endsWith(" - ")) {
                String newTotalLable = totalLable.substring(0, totalLable.length() - 3);
                commonDataHolder.tv_service_label.setText(newTotalLable);
                // The service container is disabled in both branches, and a disabled view does not
                // deliver clicks, so taps on the service area reach the listener through the label
                // and icon listeners set below.
                commonDataHolder.rl_service.setEnabled(false);
            }
        } else {
            commonDataHolder.tv_service_label.setText("暂无服务");
            commonDataHolder.rl_service.setEnabled(false);
        }
        ProductDetailBean.DataBean.CouponBean coupon = data.getCoupon();
        Log.e("TAG", "coupon: " + coupon + ", couponNum: " + couponNum);

        // The voucher listener is looked up at click time, so it may be set after the row is
        // bound.
        commonDataHolder.go_to_use_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goToUseVoucherListener != null) {
                    goToUseVoucherListener.onItemGoToUseVoucher(v, position);
                }
            }
        });
        // Checked once at bind time: if setServiceClickListener is called after row 1 binds, the
        // service views stay without handlers until the row binds again.
        if (mItemServiceClickListener != null) {
            commonDataHolder.rl_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemServiceClickListener.onItemServiceClick(v, position);
                }
            });
            commonDataHolder.tv_service_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemServiceClickListener.onItemServiceClick(v, position);
                }
            });
            commonDataHolder.iv_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemServiceClickListener.onItemServiceClick(v, position);
                }
            });
        }

        // Taps on the address text go to the shop position listener, which is also looked up at
        // click time.
        commonDataHolder.tv_shop_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositionListener != null) {
                    mPositionListener.onShopPositionClick(v, position);
                }
            }
        });


    }

    /**
     * productImg must be non-null for split; the comma-separated parts are collected into
     * listBanner, but the banner itself shows the items from the constructor's list through
     * BannerViewFactory.
     */
    private void setBannerDatas(BannerHolder bannerHolder, int position) {
        String productImg = data.getProductImg();
        String[] strImg = productImg.split(",");
        listBanner = new ArrayList<>();
        if (strImg != null && strImg.length > 0) {
            for (int i = 0; i < strImg.length; i++) {
                listBanner.add(strImg[i]);
            }
        }

        // The factory must be set before the data list so the banner can build a view for each
        // item; start() is called again on every rebind of row 0.
        bannerHolder.banner.setViewFactory(new BannerViewFactory());
        bannerHolder.banner.setDataList(list);
        bannerHolder.banner.start();

    }

    /**
     * Always four rows regardless of data or comment count, matching the four positions that
     * getItemViewType distinguishes.
     */
    @Override
    public int getItemCount() {
        return 4;
    }

    /**
     * Holds the product-detail row: a placeholder text hidden once data exists and the container
     * that forwards taps to mProductListener.
     */
    private class ShopDetailHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_text;
        RecyclerView recyclerView;
        RelativeLayout rl_product_detail;

        public ShopDetailHolder(View itemView) {
            super(itemView);
            tv_text = (CustomTextView) itemView.findViewById(R.id.tv_text);
            rl_product_detail = (RelativeLayout) itemView.findViewById(R.id.rl_product_detail);
        }
    }

    /**
     * Holds the evaluation row: the tappable header container, the count text, the "look at
     * evaluations" text and the nested RecyclerView filled with EvaluateAdapter.
     */
    private class ShopEvaluteHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        private RelativeLayout rl_all_evaluate;
        private CustomTextView tv_evaluate_num;
        private CustomTextView tv_look_evaluate;

        public ShopEvaluteHolder(View itemView) {
            super(itemView);

            rl_all_evaluate = (RelativeLayout) itemView.findViewById(R.id.rl_all_evaluate);
            tv_evaluate_num = (CustomTextView) itemView.findViewById(R.id.tv_evaluate_num);
            tv_look_evaluate = (CustomTextView) itemView.findViewById(R.id.tv_look_evaluate);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Looks up the summary row's views once per holder so setCommonData can fill them on each bind
     * without repeated findViewById calls.
     */
    public class CommonDataHolder extends RecyclerView.ViewHolder {
        private CustomTextView tv_shop_name;
        private CustomTextView tv_origin_price;
        private CustomTextView tv_use_voucher_price;
        private CustomTextView tv_express;
        private CustomTextView tv_month_sale;
        private CustomTextView tv_bar_code;
        private CustomTextView tv_shop_position;
        private RelativeLayout rl_position;
        private ImageView iv_bar_code;
        private CustomTextView tv_evaluate_num;
        private CustomTextView tv_go_voucher;
        private RelativeLayout rl_service;
        private CustomTextView tv_service_label;
        private ImageView iv_service;

        private RelativeLayout go_to_use_voucher;

        public CommonDataHolder(View itemView) {
            super(itemView);
            tv_shop_name = (CustomTextView) itemView.findViewById(R.id.tv_shop_name);
            tv_origin_price = (CustomTextView) itemView.findViewById(R.id.tv_origin_price);
            tv_use_voucher_price = (CustomTextView) itemView.findViewById(R.id.tv_use_voucher_price);
            tv_express = (CustomTextView) itemView.findViewById(R.id.tv_express);
            tv_month_sale = (CustomTextView) itemView.findViewById(R.id.tv_month_sale);
            tv_service_label = (CustomTextView) itemView.findViewById(R.id.tv_service_label);
            iv_service = (ImageView) itemView.findViewById(R.id.iv_service);
            tv_bar_code = (CustomTextView) itemView.findViewById(R.id.tv_bar_code);
            rl_service = (RelativeLayout) itemView.findViewById(R.id.rl_service);
            iv_bar_code = (ImageView) itemView.findViewById(R.id.iv_bar_code);
            tv_shop_position = (CustomTextView) itemView.findViewById(R.id.tv_shop_position);
            rl_position = (RelativeLayout) itemView.findViewById(R.id.rl_position);
            go_to_use_voucher = (RelativeLayout) itemView.findViewById(R.id.go_to_use_voucher);
            tv_go_voucher = (CustomTextView) itemView.findViewById(R.id.tv_go_voucher);
        }
    }

    /**
     * Builds one ImageView per banner item and loads item.image into it with Glide; using the
     * application context ties the image request to the application lifecycle rather than to the
     * screen's.
     */
    public static class BannerViewFactory implements BannerView.ViewFactory<CommodityDetailActivity.BannerItem> {


        @Override
        public View create(CommodityDetailActivity.BannerItem item, int position, ViewGroup container) {
            ImageView iv = new ImageView(container.getContext());
            Glide.with(container.getContext().getApplicationContext()).load(item.image).into(iv);

            return iv;
        }
    }

    /**
     * Wraps the ui_banner layout and exposes its BannerView, found under the id banner2, to
     * setBannerDatas.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {

        public BannerView banner;

        public BannerHolder(View itemView) {
            super(itemView);

            banner = (BannerView) itemView.findViewById(R.id.banner2);

        }
    }
}
