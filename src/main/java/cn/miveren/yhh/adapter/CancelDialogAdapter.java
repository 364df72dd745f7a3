/*
 * Lists the reasons to cancel. getView writes each Check's name and picks the checked or the
 * unchecked icon. A row counts as chosen only while the last setTag call passed 2 together with
 * that row's position. Neither setter redraws, so the caller must call notifyDataSetChanged after
 * setTag or setChecks.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.Check;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

/**
 * The reasons to cancel an order (CancelDialogActivity), one row each; the chosen row shows the
 * check mark.
 */
public class CancelDialogAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private List<Check> checks;
    /**
     * Stays 0 until setTag is called, so at first no row is marked.
     */
    private int tag;
    /**
     * Defaults to 0, but row 0 is marked only once tag is 2.
     */
    private int checked;

    public CancelDialogAdapter(Context context, List<Check> checks) {
        this.checks = checks;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setChecks(List<Check> checks) {
        this.checks = checks;
    }

    /** Row position shows the check mark when s is 2. */
    public void setTag(int s, int position) {
        tag = s;
        checked = position;
    }

    @Override
    public int getCount() {
        return checks.size();
    }

    @Override
    public Object getItem(int position) {
        return checks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_cancel_reason, parent, false);
        }
        CustomTextView name = (CustomTextView) convertView.findViewById(R.id.tv_reason);
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_reason_check);
        name.setText(checks.get(position).getName());
        // Every bind sets one of the two images, so a recycled row never keeps a stale mark.
        check.setImageResource(tag == 2 && checked == position ? R.mipmap.checkedaddress : R.mipmap.nocheckedaddress);
        return convertView;
    }
}
