/*
 * List adapter for saved addresses. Each row shows the bean's title and has an edit control that
 * reports the row position to an EditAddressInterface set through setEditAddress. getView reuses
 * rows through a ViewHolder cached in the view tag. The reported position indexes the list passed
 * to the constructor, so the host can look the address up in that same list.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.MyAddressBean;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyAddressBean> mList;
    private LayoutInflater layoutInflater;


    public MyAddressAdapter(Context context, List<MyAddressBean> list) {
        this.mContext = context;
        this.mList = list;
        layoutInflater = LayoutInflater.from(context);
        // The list must be non-null, since size() is called on it here during construction.
        Log.e("TAG", "mList: " + mList.size());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_my_address, null);
            holder = new ViewHolder();
            holder.tv_receiver_name = (CustomTextView) convertView.findViewById(R.id.tv_receiver_name);
            holder.tv_receiver_phone = (CustomTextView) convertView.findViewById(R.id.tv_receiver_phone);
            holder.tv_default_address = (CustomTextView) convertView.findViewById(R.id.tv_default_address);
            holder.tv_receive_address = (CustomTextView) convertView.findViewById(R.id.tv_receive_address);
            holder.tv_edit_address = (CustomTextView) convertView.findViewById(R.id.tv_edit_address);
            // The tag caches the holder so the else branch can reuse the five looked-up views
            // without calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_receive_address.setText(mList.get(position).getTitle());

        // The listener is replaced on every bind so that a recycled row reports its current
        // position rather than the one it was first created for.
        holder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editAddressInterface != null) {
                    editAddressInterface.setEditAddress(position);
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        CustomTextView tv_receiver_name, tv_receiver_phone, tv_default_address, tv_receive_address, tv_edit_address;
    }

    /**
     * Stays null until setEditAddress is called, and edit taps before then are ignored by the null
     * check in the click listener.
     */
    private EditAddressInterface editAddressInterface;

    public void setEditAddress(EditAddressInterface editAddress) {
        this.editAddressInterface = editAddress;
    }

    public interface EditAddressInterface {

        /**
         * Receives the list position of the row whose edit control was tapped.
         */
        void setEditAddress(int i);
    }
}
