package cn.miveren.yhh.adapter.home;

import android.widget.TextView;

import cn.miveren.yhh.R;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * Lists the place suggestions for the typed text: the place name, and under it its city and
 * district.
 */
public class MapSearchAdapter extends XRvPureDataAdapter<SuggestionResult.SuggestionInfo> {

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_map_search;
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, int position) {
        TextView bigTv = (TextView) holder.getView(R.id.im_bigtv);
        TextView smallTv = (TextView) holder.getView(R.id.im_smalltv);
        SuggestionResult.SuggestionInfo ss = mDatas.get(position);
        bigTv.setText(ss.key);
        smallTv.setText(ss.city + ss.district);
    }
}
