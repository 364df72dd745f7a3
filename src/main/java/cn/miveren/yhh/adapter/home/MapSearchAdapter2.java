/*
 * Shows saved search-history addresses, one item_map2 row per SearchHistoryAddressBean, with the
 * address text in im_bigtv. The data list mDatas and the view holder come from XRvPureDataAdapter.
 */
package cn.miveren.yhh.adapter.home;

import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.SearchHistoryAddressBean;

import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

public class MapSearchAdapter2 extends XRvPureDataAdapter<SearchHistoryAddressBean> {

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_map2;
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, int position) {
        TextView bigTv=(TextView) holder.getView(R.id.im_bigtv);
        SearchHistoryAddressBean ss=mDatas.get(position);
        bigTv.setText(ss.getAddress());
    }
}
