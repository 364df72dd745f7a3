/*
 * Shows bank cards to choose from: each row binds a BankBean's bitmap, its name and the last
 * digits of its number. The row matching setTag(2, position) shows the check mark. Binding that
 * row also writes "Y" under "key" and the position under "position" through PrefUtils. The stored
 * choice is therefore written when the chosen row is drawn, not when setTag is called, so the
 * caller must call notifyDataSetChanged after setTag.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.BankCardBean;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

/**
 * The user's bank cards to pick from (SelectBankCardActivity): the bank's icon and name and the
 * card's last four digits; the chosen row shows the check mark and is remembered in the "key" and
 * "position" preferences, as TestShoppingAdapter does for its cards.
 */
public class SelectCardAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final Context mContext;
    private final List<BankCardBean.BankBean> list;
    /**
     * Stays 0 until setTag is called, so at first no row shows the mark.
     */
    private int tag;
    private int checked;

    public SelectCardAdapter(Context context, List<BankCardBean.BankBean> list) {
        this.mContext = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /** Row position shows the check mark when s is 2. */
    public void setTag(int s, int position) {
        tag = s;
        checked = position;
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
        ViewHolder holder;
        if (convertView == null) {
            // The holder caches the four views, so a recycled row skips findViewById.
            convertView = layoutInflater.inflate(R.layout.item_select_card, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.name = (CustomTextView) convertView.findViewById(R.id.tvContent);
            holder.number = (CustomTextView) convertView.findViewById(R.id.tvContent2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankCardBean.BankBean card = list.get(position);
        holder.image.setImageBitmap(card.getBitmap());
        holder.name.setText(card.getName());
        String num = card.getBankNum();
        // Shows only the last four digits: a number ending in 9012 shows 尾号(9012), and a null or
        // shorter number shows an empty string.
        holder.number.setText(num == null || num.length() < 4 ? "" : "尾号(" + num.substring(num.length() - 4) + ")");
        if (tag == 2 && checked == position) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setImageResource(R.mipmap.checkedaddress);
            // Runs on every bind of the chosen row, including rebinds while scrolling, and stores
            // the position as a string.
            PrefUtils.putString(mContext, "key", "Y");
            PrefUtils.putString(mContext, "position", position + "");
        } else {
            // Unchosen rows hide the mark entirely, so the unchecked image set next is never seen.
            holder.check.setVisibility(View.GONE);
            holder.check.setImageResource(R.mipmap.nocheckedaddress);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        ImageView check;
        CustomTextView name;
        CustomTextView number;
    }
}
