/*
 * Adapter for a list or grid of HomeRecommendBean.DataBean entries. getCount and getItem read the
 * list given to the constructor, and item ids are positions. getView inflates
 * module_adapter_item_home_six for new rows, keeps their child views in a ViewHolder set as the
 * tag, and returns recycled rows unchanged.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.HomeRecommendBean;
import cn.miveren.yhh.bean.HomeSixList;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class DiscountAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Backing list. The caller's list object is kept, so changes to it appear after the next
     * notifyDataSetChanged.
     */
    private List<HomeRecommendBean.DataBean> recommendBeanData;
    private List<HomeSixList> sixLists;
    private String shopName;

    public DiscountAdapter(Context context,  List<HomeRecommendBean.DataBean> recommendData) {
        this.recommendBeanData = recommendData;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the recommendation list only.
        return recommendBeanData.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendBeanData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means a new row. It is inflated without a parent and its child views
        // are recorded once in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.module_adapter_item_home_six, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_name = (CustomTextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_distance = (CustomTextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_vouchers = (CustomTextView) convertView.findViewById(R.id.tv_vouchers);
            viewHolder.tv_price = (CustomTextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_sold = (CustomTextView) convertView.findViewById(R.id.tv_sold);
            viewHolder.tv_reduce = (CustomTextView) convertView.findViewById(R.id.tv_reduce);
            convertView.setTag(viewHolder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Caches the seven child views of the row layout so they are found only at inflation.
     */
    class ViewHolder {
        ImageView iv_icon;
        CustomTextView tv_name;
        CustomTextView tv_distance;
        CustomTextView tv_vouchers;
        CustomTextView tv_price;
        CustomTextView tv_sold;
        CustomTextView tv_reduce;
    }
}
