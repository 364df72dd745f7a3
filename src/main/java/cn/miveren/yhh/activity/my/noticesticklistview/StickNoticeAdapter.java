/*
 * Supplies a StickyListHeadersListView with notice rows. getView fills a row with a LangyaSimple's
 * name and price, and getHeaderView puts the group's title in the header. getHeaderId turns the
 * row's header id string into the number the list compares between neighbouring rows to find where
 * groups start. Rows appear in the order of the caller's list, so a group stays together only if
 * its rows are adjacent.
 */
package cn.miveren.yhh.activity.my.noticesticklistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miveren.yhh.R;

import java.util.List;

/**
 * Notice rows (name and price) grouped under sticky headers by their header id; the header shows
 * the group's title.
 */
public class StickNoticeAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    private final List<LangyaSimple> datas;

    public StickNoticeAdapter(Context context, List<LangyaSimple> datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses convertView when it is given; inflating against the parent without attaching
            // gives the row the parent's layout params.
            convertView = inflater.inflate(R.layout.item_stick_notice, parent, false);
        }
        LangyaSimple item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_notice_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_notice_price)).setText(item.getPrice());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below uses convertView directly, so the header layout's root must itself be
            // a TextView.
            convertView = inflater.inflate(R.layout.item_stick_notice_header, parent, false);
        }
        ((TextView) convertView).setText(datas.get(position).getHeaderName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Long.parseLong throws NumberFormatException on a null or non-numeric id; "12" becomes
        // 12, and adjacent rows with equal numbers form one group.
        return Long.parseLong(datas.get(position).getHeaderId());
    }
}
