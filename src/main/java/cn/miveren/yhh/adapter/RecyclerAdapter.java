/*
 * Home-screen RecyclerView adapter that shows two fixed header rows followed by one goods row per
 * HomeSixList entry. getItemViewType gives position 0 and 1 the two header types and every later
 * position the goods type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder dispatches on the holder class. The first header is left unbound, the second is
 * rebuilt from twoLists by setChannel, and goods rows read sixLists shifted by two. getItemCount
 * and that shift both assume exactly two headers, so changing the header count means changing
 * both.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.bean.HomeTwoList;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

/**
* 首页RecyclerAdapter
*/
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //首页第一个块布局
    private final int BANNER_VIEW_TYPE = 0;
    //首页第二个块布局
    private final int CHANNEL_VIEW_TYPE = 1;
    //猜你喜欢商品布局
    private final int GIRL_VIEW_TYPE = 2;

    //全部数据适配器
    private List<HomeTwoList> twoLists;
    /**
     * Goods row source: its size plus two is the item count, and adapter row p reads index p-2.
     */
    private List<HomeSixList> sixLists;
    private Context context;

    public RecyclerAdapter(Context context, List<HomeTwoList> twoLists, List<HomeSixList> sixLists) {
        // sixLists.size() is called before anything is stored, so passing a null sixLists throws
        // here.
        Log.e("TAG","sixLists: "+sixLists.size());
        this.context = context;
        this.twoLists = twoLists;
        this.sixLists = sixLists;
    }

    @Override
    public int getItemViewType(int position) {
        // The starting value is always overwritten, since the if/else chain covers every position;
        // for example position 5 becomes the goods type and binds sixLists index 3.
        int viewType = CHANNEL_VIEW_TYPE;
        if (position == 0) {
            viewType = BANNER_VIEW_TYPE;
        } else if (position == 1) {
            viewType = CHANNEL_VIEW_TYPE;
        } else {
            viewType = GIRL_VIEW_TYPE;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The final else catches every other view type, so the null starting value is always
        // replaced before return.
        RecyclerView.ViewHolder holder = null;
        if (viewType == BANNER_VIEW_TYPE) {
            View view = getView(R.layout.module_fragment_param_1);
            holder = new SearchHolder(view);
        } else if (viewType == CHANNEL_VIEW_TYPE) {
            View view = getView(R.layout.item_channel);
            holder = new SwapHolder(view);
        }else  {
            View view = getView(R.layout.module_adapter_item_home_six);
            // The root is inflated without a parent, so it gets no list layout params from XML;
            // these make each goods row fill the list width and size to its content height.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            holder = new SixHolder(view);
        }

        return holder;
    }

    /**
     * 【加载布局】
     * @param layout 要加载的布局
     * @return View
     */
    private View getView(int layout) {
        // A null root means the inflated view is not attached and its XML layout_ attributes are
        // not applied; RecyclerView attaches the view itself later.
        return View.inflate(context, layout,null);
    }

    /**
     * 【数据适配】
     * @param holder
     * @param p
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {

        // Binding picks the branch by holder class rather than view type; the search header gets
        // nothing bound.
        if (holder instanceof SearchHolder) {


        } else if (holder instanceof SwapHolder) {
            SwapHolder channelHolder = (SwapHolder) holder;
            setChannel(channelHolder);
        } else if (holder instanceof SixHolder) {
            SixHolder sixHolder = (SixHolder) holder;
            // p-2 turns the adapter position into a list index, so position 2 shows
            // sixLists.get(0).
            sixHolder.iv_icon.setImageResource(sixLists.get(p-2).getShopImage());
            sixHolder.tv_name.setText(sixLists.get(p-2).getShopName());
            sixHolder.tv_distance.setText(sixLists.get(p-2).getDistance());
            sixHolder.tv_vouchers.setText(sixLists.get(p-2).getShopVouchers());
            sixHolder.tv_price.setText(sixLists.get(p-2).getShopPrice());
            sixHolder.tv_sold.setText(sixLists.get(p-2).getShopSold());
            sixHolder.tv_reduce.setText(sixLists.get(p-2).getShopReduction());
        }

    }

    /**
     * 数据总数量（两个头部区域加商品列表）
     * @return 数量
     */
    @Override
    public int getItemCount() {
        // The two added rows are the headers, so an empty sixLists still shows both headers and no
        // goods.
        return sixLists.size() + 2;
    }

    /**
     * 商品列表 holder
     */
    private class SixHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once when the holder is created, so each bind only sets their
         * content.
         */
        private ImageView iv_icon;
        private CustomTextView tv_name;//商品名称
        private CustomTextView tv_distance;//距离
        private CustomTextView tv_vouchers;//代金券
        private CustomTextView tv_price;//价格
        private CustomTextView tv_sold;//销量
        private CustomTextView tv_reduce;//满减

        public SixHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (CustomTextView) itemView.findViewById(R.id.tv_name);
            tv_distance = (CustomTextView) itemView.findViewById(R.id.tv_distance);
            tv_vouchers = (CustomTextView) itemView.findViewById(R.id.tv_vouchers);
            tv_price = (CustomTextView) itemView.findViewById(R.id.tv_price);
            tv_sold = (CustomTextView) itemView.findViewById(R.id.tv_sold);
            tv_reduce = (CustomTextView) itemView.findViewById(R.id.tv_reduce);
        }
    }

    /**
     * 二级区域 holder
     */
    private class SwapHolder extends RecyclerView.ViewHolder {
        /**
         * Container with id ll_channel whose children setChannel rebuilds on every bind.
         */
        LinearLayout linearLayout;

        public SwapHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_channel);
        }
    }

    /**
     * 【一级holder 搜索区域】
     */
    private class SearchHolder extends RecyclerView.ViewHolder {

        public SearchHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * 【设置频道区域】
     */
    private void setChannel(SwapHolder channelHolder) {
        // A recycled holder still has the children from its last bind, so clearing first keeps
        // entries from being appended twice.
        channelHolder.linearLayout.removeAllViews();
        for (int i = 0; i < twoLists.size(); i++) {
            View view = View.inflate(context, R.layout.item_channel_view, null);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            TextView tvChannel = (TextView) view.findViewById(R.id.tv_channel);
            ivLogo.setImageResource(twoLists.get(i).getTwoImage());
            tvChannel.setText(twoLists.get(i).getTwoName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same params object is kept by the view, so margins set after setLayoutParams
            // still apply when the child is added below; setMargins takes pixels, here 48 on each
            // side.
            view.setLayoutParams(params);
            params.setMargins(48, 0, 48, 0);
            // The tag records the child's index in twoLists.
            view.setTag(i);
            channelHolder.linearLayout.addView(view);

        }
    }


}
