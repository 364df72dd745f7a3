/*
 * Turns address entries into rows of item_my_address and reuses inflated rows through a ViewHolder
 * kept in the view tag. Each row shows the name, the phone and the full address (location followed
 * by detail). A default marker appears for status 1. An edit button reports the row's position to
 * the registered EditAddressInterface. The adapter keeps the caller's list reference rather than a
 * copy.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.ShowAddreessBean;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {

    private List<ShowAddreessBean.DataBean> mData;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private EditAddressInterface editAddressInterface;

    public MyAddressAdapter(Context context, List<ShowAddreessBean.DataBean> data) {
        mContext = context;
        mData = data;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify rows by position only.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_my_address, null);
            holder = new ViewHolder();
            holder.tv_receiver_name = view.findViewById(R.id.tv_receiver_name);
            holder.tv_receiver_phone = view.findViewById(R.id.tv_receiver_phone);
            holder.tv_edit_address = view.findViewById(R.id.tv_edit_address);
            holder.tv_default_address = view.findViewById(R.id.tv_default_address);
            holder.tv_receive_address = view.findViewById(R.id.tv_receive_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_receiver_name.setText(mData.get(position).getConnector());
        holder.tv_receiver_phone.setText(mData.get(position).getMobile());
        // Only 1 and 0 change the marker; any other status leaves whatever visibility the recycled
        // row last had.
        int status = mData.get(position).getStatus();
        if (status == 1) {
            holder.tv_default_address.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            holder.tv_default_address.setVisibility(View.GONE);
        }
        holder.tv_receive_address.setText(mData.get(position).getLocation() + mData.get(position).getLocationDetail());
        // The listener is reattached on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editAddressInterface != null) {
                    editAddressInterface.setEditAddress(position);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        CustomTextView tv_receiver_name;   //收货人姓名
        CustomTextView tv_receiver_phone;   //收货人电话
        CustomTextView tv_edit_address;   //编辑
        CustomTextView tv_default_address;   //是否是默认地址
        CustomTextView tv_receive_address;   //收货人地址
    }

    /**
     * Without a registered listener, taps on the edit button do nothing.
     */
    public void setEditAddress(EditAddressInterface editAddress) {
        this.editAddressInterface = editAddress;
    }

    public interface EditAddressInterface {
        void setEditAddress(int position);
    }

}
