/*
 * Lists stores, each row holding a store checkbox, the store name and a nested list of that
 * store's goods. The goods come from a map keyed by the store's id. For each bound store with
 * goods, a new ChildShopAdapter is built with the row's position as its group index and posted
 * inside a ChildShopBean on the default EventBus, so subscribers can reach that child adapter and
 * attach its callbacks. A store checkbox click writes the state into the StoreInfo and reports it
 * through CheckInterface.checkGroup.
 */
package cn.miveren.yhh.adapter.cart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.eventbus.ChildShopBean;
import cn.miveren.yhh.view.ChildListView;
import cn.miveren.yhh.view.CustomTextView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class ParentShopAdapter extends BaseAdapter {

    private Context context;
    private List<MiddleBean.StoreInfo> groups2;
    /**
     * Goods lists keyed by store id; a store that is absent from the map or has an empty list gets
     * no child adapter.
     */
    private Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> childs2;
    private LayoutInflater mInflater;
    private CheckInterface checkInterface;
    /**
     * Holds only the child adapter built by the most recent getView call.
     */
    private ChildShopAdapter childShopAdapter;
    private ChildLvOnItemClick listener;

    public ParentShopAdapter(Context context, List<MiddleBean.StoreInfo> groups2, Map<String, List<MiddleBean.StoreInfo.GoodsInfo>> childs2) {
        this.context = context;
        this.groups2 = groups2;
        this.childs2 = childs2;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return groups2.size();
    }

    @Override
    public Object getItem(int position) {
        return groups2.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they follow the slot rather than the store.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the tag's holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_parent_shop, null);
            holder = new ViewHolder();
            holder.ll_shop = (LinearLayout) convertView.findViewById(R.id.ll_shop);
            holder.storeCheckBox = (CheckBox) convertView.findViewById(R.id.store_checkBox);
            holder.storeName = (CustomTextView) convertView.findViewById(R.id.store_name);
            holder.child_listview = (ChildListView) convertView.findViewById(R.id.child_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MiddleBean.StoreInfo storeInfo = groups2.get(position);
        if (storeInfo != null) {
            holder.storeName.setText(storeInfo.getName());
            // The listener is replaced on each bind so it captures this row's storeInfo and
            // position; checkInterface must be set before any store checkbox is clicked.
            holder.storeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storeInfo.setChoosed(((CheckBox) v).isChecked());
                    checkInterface.checkGroup(position, ((CheckBox) v).isChecked());// 暴露组选接口
                }
            });
            // setChecked does not fire the OnClickListener, so syncing the box from the model here
            // reports no group change.
            holder.storeCheckBox.setChecked(storeInfo.isChoosed());

            holder.ll_shop.setBackgroundDrawable(context.getDrawable(R.drawable.bg_shape_select_car));

            // When no goods list is found, the nested list is left untouched, so a recycled row
            // keeps the adapter of the store it last showed.
            List<MiddleBean.StoreInfo.GoodsInfo> childs=childs2.get(storeInfo.getId());
            if (childs != null&&childs.size()>0){
                // A fresh child adapter is built on every bind, including when a row scrolls back
                // into view, with position as groupPosition so child callbacks name this store
                // row.
                childShopAdapter=new ChildShopAdapter(context,childs,position);
                holder.child_listview.setAdapter(childShopAdapter);
                ChildShopBean childShopBean=new ChildShopBean();
                childShopBean.setChildShopAdapter(childShopAdapter);
                // One ChildShopBean is posted per bind, so subscribers may receive several for the
                // same store as rows are rebound.
                EventBus.getDefault().post(childShopBean);

                // Inside this listener, position is the goods row in the nested list, shadowing
                // the store position.
                holder.child_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.e("TAG","点击child_listview了: "+position);
                    }
                });
            }

        }

        return convertView;
    }

    class ViewHolder {
        private LinearLayout ll_shop;
        public CheckBox storeCheckBox;
        CustomTextView storeName;
        ChildListView child_listview;
    }

    private class OnItemChildClickListener implements AdapterView.OnItemClickListener{
        private int clickIndex; //第几个组单位
        private int rowItem; //listView中的第几行

        public OnItemChildClickListener(int clickIndex,int position){
            super();
            this.clickIndex = clickIndex;
            this.rowItem = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("TAG","1111"+position);
        }

    }

    public void setChildOnItemClick(ChildLvOnItemClick listener){
        this.listener = listener;
    }


    public interface ChildLvOnItemClick{
        public void childOnItemClick(View view, int laundryIndex, String laundryName);
        public void childOnLongItemClick(View view, int laundryIndex, String laundryName);
    }




    public interface CheckInterface {
        /**
         * 判断组列表是否选中
         * @param groupPosition 组列表的位置
         * @param isChecked  组列表是否被选中
         */
        void checkGroup(int groupPosition, boolean isChecked);
    }

    public CheckInterface getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }
}
