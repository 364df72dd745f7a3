/*
 * Binds a cart of stores and their goods into an expandable list. getGroupView draws each store
 * with its check box, and getChildView draws each of its goods, which it finds by looking up the
 * store's id in the children map. Both collections are held by reference, so the owner edits them
 * and refreshes the list for the rows to follow. A check box click first writes the new state into
 * the bean and then tells CheckInterface. Plus and minus only hand the row's count TextView and
 * checked state to ModifyCountInterface and change nothing themselves. Positions are captured when
 * a row is bound, so they reflect the data as it was at that bind.
 */
package cn.miveren.yhh.adapter.cart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.util.AmountUtils;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * The cart of ShopCartListFragment as an expandable list: a group per store (groups, with its check
 * box) and its goods (children, looked up by store id) with check box, picture, name, price and the
 * minus / count / plus buttons. Check boxes and buttons only report to the listeners; the fragment
 * changes the data. Every row carries its group position under the tag R.id.child and its child
 * position (-1 for a store row) under R.id.ll_child, which the fragment's long press reads.
 */
public class ShopcatAdapter2 extends BaseExpandableListAdapter {

    /**
     * Stores in display order; a group position is an index into this list.
     */
    private List<MiddleBean.StoreInfo> groups;
    /**
     * Goods per store, keyed by the store's getId(). A store with no entry here shows no children.
     */
    private Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> children;
    private Context context;
    /**
     * Every listener is optional: when it is null, clicks still update the bean but nothing else
     * hears of them.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private GroupEditorListener groupEditorListener;

    public ShopcatAdapter2(List<MiddleBean.StoreInfo> groups, Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> children,
                           Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    /** Kept for a store's own edit switch; the store rows here have none. */
    public void setGroupEditorListener(GroupEditorListener groupEditorListener) {
        this.groupEditorListener = groupEditorListener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A store id missing from the map counts as zero children instead of failing.
        List<MiddleBean.StoreInfo.GoodsInfo> goods = children.get(groups.get(groupPosition).getId());
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds answers false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycled store views are reused as they are, so the name, check state, listener and tags
        // below are all reset on each bind and nothing carries over from an earlier store.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cart_group, null);
        }
        final MiddleBean.StoreInfo group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.store_name)).setText(group.getName());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.store_checkBox);
        // The state is restored before the new listener is set, and an OnClickListener never fires
        // on setChecked, so restoring a row reports nothing to the listener.
        check.setChecked(group.isChoosed());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is updated before the callback, so the listener already reads the new
                // state from the shared data.
                group.setChoosed(((CheckBox) v).isChecked());
                if (checkInterface != null) {
                    checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
                }
            }
        });
        // A recycled view may still carry an earlier row's positions, so both tags are overwritten
        // on every bind.
        convertView.setTag(R.id.child, groupPosition);
        convertView.setTag(R.id.ll_child, -1);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.rv_shopcart_2, null);
        }
        // Same map lookup as getChildrenCount, by the store id of this group.
        final MiddleBean.StoreInfo.GoodsInfo goods = (MiddleBean.StoreInfo.GoodsInfo) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.goods_name)).setText(goods.getDesc());
        ((TextView) convertView.findViewById(R.id.goods_price)).setText(
                "￥" + AmountUtils.changeF2YI(new Double(goods.getPrice()).intValue()));
        final TextView count = (TextView) convertView.findViewById(R.id.goods_Num);
        count.setText(String.valueOf(goods.getCount()));
        // Only the first of a comma-separated list of image names is loaded; for example,
        // "a.jpg,b.jpg" loads a.jpg. A null field skips the split instead of failing on it.
        String image = goods.getGoodsImg() == null ? "" : goods.getGoodsImg().split(",")[0];
        Glide.with(context).load("https://image.shop.example/" + image).placeholder(R.mipmap.default_product)
                .into((ImageView) convertView.findViewById(R.id.goods_image));
        // Final because the plus and minus listeners read this box's state when they are clicked.
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.single_checkBox);
        check.setChecked(goods.isChoosed());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods.setChoosed(((CheckBox) v).isChecked());
                if (checkInterface != null) {
                    checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
                }
            }
        });
        convertView.findViewById(R.id.increase_goods_Num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // Passes the row's count view together with the check box state at the moment
                    // of the click, not the state at bind time.
                    modifyCountInterface.doIncrease(groupPosition, childPosition, count, check.isChecked());
                }
            }
        });
        convertView.findViewById(R.id.reduce_goodsNum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.doDecrease(groupPosition, childPosition, count, check.isChecked());
                }
            }
        });
        // Store rows and goods rows use the same two tag keys, so one long-press handler can read
        // either kind of row.
        convertView.setTag(R.id.child, groupPosition);
        convertView.setTag(R.id.ll_child, childPosition);
        return convertView;
    }

    /**
     * Selection events; by the time either method runs, the bean has already been updated.
     */
    public interface CheckInterface {
        void checkGroup(int groupPosition, boolean isChecked);

        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * Count events; this adapter calls only doIncrease and doDecrease, never doUpdate or
     * childDelete.
     */
    public interface ModifyCountInterface {
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void childDelete(int groupPosition, int childPosition);
    }

    public interface GroupEditorListener {
        void groupEditor(int groupPosition);
    }
}
