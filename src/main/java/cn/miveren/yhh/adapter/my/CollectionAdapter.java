package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.ShoppingCartBean;
import cn.miveren.yhh.util.GlideUtils;

import java.util.List;

/**
 * Rows of the collection tab (AllCollectionFragment): picture, name and price of each item. Like
 * the cart's adapter, isShow(true) is the plain list and isShow(false) edit mode, in which each row
 * has a check box; its clicks go to the CheckInterface with the row's index in the list.
 */
public class CollectionAdapter extends BaseAdapter {

    /** Told when a row's check box changes. */
    public interface CheckInterface {
        void checkGroup(int position, boolean isChecked);
    }

    private final Context context;
    private final List<ShoppingCartBean> list;
    private final int layout;
    private CheckInterface checkInterface;
    private boolean show = true;

    public CollectionAdapter(Context context, List<ShoppingCartBean> list) {
        this(context, list, R.layout.item_my_collection);
    }

    CollectionAdapter(Context context, List<ShoppingCartBean> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /** true: the plain list; false (edit mode): rows show their check box. */
    public void isShow(boolean show) {
        this.show = show;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ShoppingCartBean bean = list.get(position);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.single_checkBox);
        check.setVisibility(show ? View.GONE : View.VISIBLE);
        check.setChecked(bean.isChoosed());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterface != null) {
                    checkInterface.checkGroup(position, check.isChecked());
                }
            }
        });
        ((TextView) convertView.findViewById(R.id.goods_name)).setText(bean.getShoppingName());
        ((TextView) convertView.findViewById(R.id.goods_price)).setText("￥" + bean.getPrice());
        GlideUtils.loadImageView(context, bean.getImageUrl(), (ImageView) convertView.findViewById(R.id.goods_image),
                R.mipmap.default_product);
        return convertView;
    }
}
