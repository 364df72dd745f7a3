/*
 * Shows each string of a list as one row in the platform's simple_list_item_1 layout. The list is
 * kept by reference, so the activity changes it and notifies the adapter to refresh. Positions
 * double as item ids.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of ApplayStoreActivity: one line of text per store name in the list it shares with the
 * activity.
 */
public class ApplyStoreAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<String> list;

    public ApplyStoreAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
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
            // The platform layout's root is itself a TextView, which is why the row is cast
            // directly when the text is set.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
