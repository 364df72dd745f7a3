/*
 * Backs a ListView of strings in which one row, mCurPosition, is the selected one and shows up and
 * down arrows. Every click on a row or an arrow goes unchanged to the Callback, with the row
 * position stored as a view tag. The owner reorders the list it passed in, and which this adapter
 * holds by reference, then calls refresh with the new selected position to redraw.
 */
package cn.miveren.yhh.activity.my.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;

public class ChangeAdapter extends BaseAdapter implements View.OnClickListener{

    private Context mContext;
    private ArrayList<String> itemList;
    private Callback mCallback;
    /**
     * -1 matches no row, so every arrow stays hidden until a row is selected.
     */
    private int mCurPosition;

    public ChangeAdapter(Context context, ArrayList<String> itemList,Callback callback,int position) {
        mContext = context;
        this.itemList = itemList;
        this.mCallback=callback;
        this.mCurPosition=position;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_change, null);
            viewHolder = new ViewHolder();
            viewHolder.itemName = (CustomTextView) convertView.findViewById(R.id.item_name);
            viewHolder.upBtn = (ImageView) convertView.findViewById(R.id.up);
            viewHolder.downBtn = (ImageView) convertView.findViewById(R.id.down);
            // The holder is kept under a keyed tag so that the row can also carry its position
            // under the key tag_item_click.
            convertView.setTag(R.id.tag_viewholder, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_viewholder);

        }
        viewHolder.itemName.setText(itemList.get(position));
        // On the selected row, up is disabled on the first row and down on the last; a middle row
        // gets both enabled. Example: with 5 items and mCurPosition 4, the second branch runs.
        // Other rows hide the arrows with INVISIBLE, so they still take up space and rows keep the
        // same layout.
        if(mCurPosition == position && mCurPosition==0){
            viewHolder.upBtn.setVisibility(View.VISIBLE);
            viewHolder.upBtn.setEnabled(false);
            viewHolder.downBtn.setVisibility(View.VISIBLE);
            viewHolder.downBtn.setEnabled(true);
        }else if(mCurPosition == position && mCurPosition==itemList.size()-1){
            viewHolder.upBtn.setVisibility(View.VISIBLE);
            viewHolder.downBtn.setVisibility(View.VISIBLE);
            viewHolder.upBtn.setEnabled(true);
            viewHolder.downBtn.setEnabled(false);
        }else if(mCurPosition == position && mCurPosition!=0 && mCurPosition!=itemList.size()-1){
            viewHolder.upBtn.setVisibility(View.VISIBLE);
            viewHolder.downBtn.setVisibility(View.VISIBLE);
            viewHolder.upBtn.setEnabled(true);
            viewHolder.downBtn.setEnabled(true);
        }else{
            viewHolder.upBtn.setVisibility(View.INVISIBLE);
            viewHolder.downBtn.setVisibility(View.INVISIBLE);
        }
        // Listeners and tags are set again on every call because a recycled view may have shown a
        // different position before.
        viewHolder.downBtn.setOnClickListener(this);
        // The arrows' plain tag holds the position as an Integer, which the callback casts back to
        // read which row to move.
        viewHolder.downBtn.setTag(position);
        viewHolder.upBtn.setOnClickListener(this);
        viewHolder.upBtn.setTag(position);
        convertView.setOnClickListener(this);
        convertView.setTag(R.id.tag_item_click, position);
        return convertView;
    }

    class ViewHolder {
        CustomTextView itemName;
        ImageView downBtn;
        ImageView upBtn;
    }

    public interface Callback {

        void click(View v);

    }

    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }

    /**
     * Changes only the selection; the row data comes from the shared list, which the caller must
     * already have reordered.
     */
    public void refresh(int currentPosition) {
        mCurPosition = currentPosition;
        this.notifyDataSetChanged();
    }
}
