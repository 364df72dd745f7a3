/*
 * Shows plain strings in the platform's simple_list_item_1 layout, one row per entry, in the order
 * of the caller's list, and recycles rows through convertView.
 */
package cn.miveren.yhh.adapter.cart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The delivery styles of DistributionStyleActivity, one line of text each.
 */
public class DistributionStyleAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public DistributionStyleAdapter(Context context, List<String> list) {
        this.context = context;
        // The caller's list is held as given, so after changing it the caller must call
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the ListView supplies the layout params; text1 is the
            // TextView that this layout defines.
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
        return convertView;
    }
}
