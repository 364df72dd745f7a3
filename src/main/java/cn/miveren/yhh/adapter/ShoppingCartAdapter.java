/*
 * Binds ShoppingCartBean rows and passes every user action on to the two listeners instead of
 * changing the beans. The check box reports its new state, plus and minus pass along the row's
 * count TextView, and delete passes only the index. The adapter keeps no selection or count of its
 * own. After a listener changes a bean, the rows redraw only through setShoppingCartBeanList or
 * notifyDataSetChanged. isShow switches the controls of every row at once and redraws.
 */
package cn.miveren.yhh.adapter;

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
 * Cart rows: check box, picture, name, attribute, price and count. Outside edit mode (isShow(true))
 * a row has the count's minus and plus; in edit mode a delete button instead. Checks, count
 * changes and deletes go to the listeners with the row's index in the list.
 */
public class ShoppingCartAdapter extends BaseAdapter {

    /** Told when a row's check box changes. */
    public interface CheckInterface {
        /**
         * isChecked is the box's state after the click.
         */
        void checkGroup(int position, boolean isChecked);
    }

    /** Told when a row's count is raised or lowered (showCountView shows it) or the row deleted. */
    public interface ModifyCountInterface {
        /**
         * showCountView is this row's count TextView; isChecked is the row's check state when plus
         * or minus was clicked.
         */
        void doIncrease(int position, View showCountView, boolean isChecked);

        void doDecrease(int position, View showCountView, boolean isChecked);

        /**
         * Reachable only in edit mode, because the delete button is hidden otherwise.
         */
        void childDelete(int position);
    }

    private final Context context;
    /**
     * Null until setShoppingCartBeanList is called; getCount then reports 0, so getView is never
     * reached.
     */
    private List<ShoppingCartBean> shoppingCartBeanList;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    /**
     * Starts true, so rows first show the count editor.
     */
    private boolean show = true;

    public ShoppingCartAdapter(Context context) {
        this.context = context;
    }

    public void setShoppingCartBeanList(List<ShoppingCartBean> shoppingCartBeanList) {
        this.shoppingCartBeanList = shoppingCartBeanList;
        // Redraws at once. The list is held as given, so later changes to it need
        // notifyDataSetChanged.
        notifyDataSetChanged();
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    /** true: rows show their count editor; false (edit mode): their delete button. */
    public void isShow(boolean show) {
        this.show = show;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return shoppingCartBeanList == null ? 0 : shoppingCartBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return shoppingCartBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_cart, parent, false);
        }
        final ShoppingCartBean bean = shoppingCartBeanList.get(position);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.news_cart_check);
        final TextView count = (TextView) convertView.findViewById(R.id.news_cart_count);
        // Set from the bean on every bind, because a recycled row keeps the previous row's state.
        check.setChecked(bean.isChoosed());
        GlideUtils.loadImageView(context, bean.getImageUrl(), (ImageView) convertView.findViewById(R.id.news_cart_image),
                R.mipmap.default_product);
        ((TextView) convertView.findViewById(R.id.news_cart_name)).setText(bean.getShoppingName());
        // Falls back to the dress size when there is no attribute, and to an empty string when
        // both are null.
        String attribute = bean.getAttribute() != null ? bean.getAttribute() : bean.getDressSize();
        ((TextView) convertView.findViewById(R.id.news_cart_attr)).setText(attribute == null ? "" : attribute);
        ((TextView) convertView.findViewById(R.id.news_cart_price)).setText("￥" + bean.getPrice());
        // Concatenating with an empty string turns the count into a String before it is shown.
        count.setText(bean.getCount() + "");
        // Exactly one of the count editor and the delete button is visible, chosen by show.
        convertView.findViewById(R.id.news_cart_count_edit).setVisibility(show ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.news_cart_delete).setVisibility(show ? View.GONE : View.VISIBLE);

        // Listeners are set on each bind so they capture the current position; a click listener
        // does not fire for the setChecked above.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterface != null) {
                    checkInterface.checkGroup(position, check.isChecked());
                }
            }
        });
        convertView.findViewById(R.id.news_cart_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // Passes the count view for the listener to update; the adapter itself changes
                    // neither the bean nor the text.
                    modifyCountInterface.doIncrease(position, count, check.isChecked());
                }
            }
        });
        convertView.findViewById(R.id.news_cart_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.doDecrease(position, count, check.isChecked());
                }
            }
        });
        convertView.findViewById(R.id.news_cart_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.childDelete(position);
                }
            }
        });
        return convertView;
    }
}
