/*
 * Renders a shopping cart as one row per store, and each row holds its own nested list of that
 * store's goods. The store list and a map from store id to goods list are passed in.
 * onBindViewHolder looks up a store's goods by its id and hands them to a new ChildCartRvAdapter
 * in a vertical LinearLayoutManager. It then posts that child adapter on the default EventBus
 * inside a ChildShopBean. Ticking a store's checkbox updates the StoreInfo and reports the row
 * through the CheckInterface, which the caller must set first.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.eventbus.ChildShopBean;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class ShopCartRvAdapter extends RecyclerView.Adapter<ShopCartRvAdapter.ViewHolder> {
    private Context context;
    private CheckInterface checkInterface;
    private List<MiddleBean.StoreInfo> groups2 ;
    private Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> childs2 ;

    /**
     * 定义一个item的点击事件
     */
    public OnItemClickListener mOnItemclickListener;

    public void setOnItemClickListener(OnItemClickListener onItemclickListener) {
        this.mOnItemclickListener = onItemclickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ShopCartRvAdapter(Context context,List<MiddleBean.StoreInfo> groups2,Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> childs2) {
        this.context = context;
        this.groups2 = groups2;
        this.childs2 = childs2;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_shopcart_1, viewGroup, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // If the entry at this position is null, the holder is left untouched and keeps whatever
        // it showed for its previous store.
        final MiddleBean.StoreInfo storeInfo = groups2.get(position);
        if (storeInfo!=null){
            String name = groups2.get(position).getName();
            if(!TextUtils.isEmpty(name)){
                // The store named "自营" hides the store icon, and every other name shows it. An
                // empty name clears the text and shows the icon.
                if ("自营".equals(name)){
                    viewHolder.storeName.setText("自营");
                    viewHolder.iv_store.setVisibility(View.GONE);
                }else {
                    viewHolder.storeName.setText(name);
                    viewHolder.iv_store.setVisibility(View.VISIBLE);
                }

            } else {
                viewHolder.storeName.setText("");
                viewHolder.iv_store.setVisibility(View.VISIBLE);
            }
            viewHolder.ll_shop.setBackgroundDrawable(context.getDrawable(R.drawable.bg_shape_select_car));
            // An OnClickListener is used instead of a checked-change listener. The setChecked call
            // below restores the saved state on a recycled row, and this way it does not report
            // that as a change. checkInterface is called directly, so setCheckInterface must run
            // before any store is tapped.
            viewHolder.storeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            storeInfo.setChoosed(((CheckBox) v).isChecked());
                            checkInterface.checkGroup(position, ((CheckBox) v).isChecked());// 暴露组选接口
                }
            });
            viewHolder.storeCheckBox.setChecked(storeInfo.isChoosed());
            // Goods are matched by store id: a store with id "12" shows childs2.get("12"). An id
            // absent from the map gives the child adapter a null list.
            List<MiddleBean.StoreInfo.GoodsInfo> childs = childs2.get(storeInfo.getId());
            //子布局
            ChildCartRvAdapter childShopAdapter1 = new ChildCartRvAdapter(context,childs,position);
            // A new child adapter and layout manager are built on every bind, so a recycled row
            // always shows the goods of the store now at this position.
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
            layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.rv_child.setLayoutManager(layoutManager1);
            viewHolder.rv_child.setAdapter(childShopAdapter1);

            ChildShopBean childShopBean = new ChildShopBean();
            childShopBean.setRvAdapter(childShopAdapter1);
            // Each bind posts once, so subscribers get a fresh child adapter every time a store
            // row is bound again, for example when scrolling back to it.
            EventBus.getDefault().post(childShopBean);
        }
    }

    @Override
    public int getItemCount() {
        return groups2.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_shop;
        public CheckBox storeCheckBox;
        public TextView storeName;
        public RecyclerView rv_child;
        public ImageView iv_store;

        public ViewHolder(View view){
            super(view);
            ll_shop = (LinearLayout) view.findViewById(R.id.ll_shop);
            storeCheckBox=(CheckBox)view.findViewById(R.id.store_checkBox);
            storeName = (TextView)view.findViewById(R.id.store_name);
            rv_child = (RecyclerView)view.findViewById(R.id.rv_child);
            iv_store = (ImageView)view.findViewById(R.id.iv_store);
        }
    }

    public CheckInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }
    public interface CheckInterface {
        public void checkGroup(int groupPosition, boolean isChecked);
    }
}
