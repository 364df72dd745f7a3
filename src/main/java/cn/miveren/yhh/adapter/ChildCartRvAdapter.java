/*
 * Binds the goods of one cart store group into RecyclerView rows. Each row shows a GoodsInfo's
 * description, formatted price, count and first image, plus a selection checkbox. The group index
 * passed to the constructor is fixed for the adapter, and every event is reported as a group and
 * child position pair so an outer cart screen can locate the item. Checkbox clicks update the
 * GoodsInfo's chosen flag before calling CheckInterface2. Plus and minus clicks go to
 * ModifyCountInterface together with the count view, and row clicks and long clicks go to
 * ItemClickCallBack and OnItemLongClickListener.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChildCartRvAdapter extends RecyclerView.Adapter<ChildCartRvAdapter.ViewHolder> {

    private Context context;
    /**
     * Goods of a single store, indexed by child position. The list is read on every bind and for
     * the item count, so changes to it need a notify call before they show.
     */
    private List<MiddleBean.StoreInfo.GoodsInfo> childs;
    /**
     * Index of the owning store group, passed unchanged to every callback.
     */
    private int groupPosition;
    private LayoutInflater mInflater;
    /**
     * Called without a null check, so it must be set through setCheckInterface before any checkbox
     * can be clicked.
     */
    private CheckInterface2 checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private ItemClickCallBack clickCallBack;
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * 长按监听器
     *
     * @param listener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public ChildCartRvAdapter(Context context, List<MiddleBean.StoreInfo.GoodsInfo> childs, int groupPosition) {
        this.context = context;
        this.childs = childs;
        this.groupPosition = groupPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row use the layout params from
        // rv_shopcart_2, while RecyclerView attaches the view itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_shopcart_2, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry skips the whole bind, leaving the holder's views and listeners as an
        // earlier bind set them.
        final MiddleBean.StoreInfo.GoodsInfo goodsInfo = childs.get(position);
        if (goodsInfo != null) {
            holder.goodsName.setText(goodsInfo.getDesc());
            // The price passes through Double and intValue, which truncates toward zero. For
            // example 1999.7 becomes 1999, is formatted by AmountUtils.changeF2YI, and gets the
            // yuan sign in front.
            holder.goodsPrice.setText("￥" + AmountUtils.changeF2YI(new Double(goodsInfo.getPrice()).intValue()));
            holder.goodsNum.setText(String.valueOf(goodsInfo.getCount()));
            // The image field is a comma-separated list, and only its first entry is loaded,
            // appended to the fixed image host prefix. For "a.jpg,b.jpg" that entry is a.jpg. A
            // string of only commas splits to an empty array, so no load starts, and a null field
            // would throw on split.
            String[] strImg = goodsInfo.getGoodsImg().split(",");
            if (strImg != null && strImg.length > 0) {
                for (int i = 0; i < strImg.length; i++) {
                    String imgUrl = strImg[0];
                    // Glide shows default_product while loading and replaces any earlier request
                    // on the same ImageView, which matters when rows are recycled.
                    Glide.with(context).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.goodsImage);
                }
            }
            // The checkbox state comes from the model on each bind, so a recycled row does not
            // keep the previous item's tick.
            holder.singleCheckBox.setChecked(goodsInfo.isChoosed());
            holder.singleCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When onClick runs, the CheckBox has already toggled itself. Its new state is
                    // copied into the model first so later binds agree, and is then reported
                    // upward.
                    goodsInfo.setChoosed(((CheckBox) v).isChecked());
                    holder.singleCheckBox.setChecked(((CheckBox) v).isChecked());
                    checkInterface.checkChild(groupPosition, position, ((CheckBox) v).isChecked());
                }
            });
            holder.increaseGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goodsNum TextView is handed over so the listener can write the new
                    // quantity, along with whether the item is currently selected. The adapter
                    // itself never changes the count.
                    if (modifyCountInterface != null)
                        modifyCountInterface.doIncrease(groupPosition, position, holder.goodsNum, holder.singleCheckBox.isChecked());
                    Log.e("TAG", "点击加号: " + String.valueOf(modifyCountInterface));
                }
            });
            holder.reduceGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyCountInterface != null)
                        modifyCountInterface.doDecrease(groupPosition, position, holder.goodsNum, holder.singleCheckBox.isChecked());
                    Log.e("TAG", "点击减号: " + String.valueOf(modifyCountInterface));
                }
            });
            holder.child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row clicks report the group and child positions. Nothing happens while
                    // clickCallBack is null.
                    if (clickCallBack != null) {
                        clickCallBack.onItemClick(groupPosition, position);
                    }

                }
            });
            holder.child.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(groupPosition, position);
                    }
                    //表示此事件已经消费，不会触发单击事件
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per goods entry.
        return childs.size();
    }

    /**
     * Finds every child view once when the row is created, so binding only writes values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout child;
        public CheckBox singleCheckBox;
        public ImageView goodsImage;
        public CustomTextView goodsName;
        public CustomTextView goodsPrice;
        public TextView goodsNum;
        public TextView reduceGoodsNum;
        public TextView increaseGoodsNum;

        public ViewHolder(View itemView) {
            super(itemView);
            child = (LinearLayout) itemView.findViewById(R.id.child);
            singleCheckBox = (CheckBox) itemView.findViewById(R.id.single_checkBox);
            goodsImage = (ImageView) itemView.findViewById(R.id.goods_image);
            goodsName = (CustomTextView) itemView.findViewById(R.id.goods_name);
            goodsPrice = (CustomTextView) itemView.findViewById(R.id.goods_price);
            goodsNum = (TextView) itemView.findViewById(R.id.goods_Num);
            reduceGoodsNum = (TextView) itemView.findViewById(R.id.reduce_goodsNum);
            increaseGoodsNum = (TextView) itemView.findViewById(R.id.increase_goods_Num);
        }
    }

    /**
     * Callback for checkbox changes. isChecked is the state after the click.
     */
    public interface CheckInterface2 {
        /**
         * 选择商品
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param isChecked     子元素选中与否
         */
        public void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    public CheckInterface2 getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface2 checkInterface) {
        this.checkInterface = checkInterface;
    }

    public ModifyCountInterface getModifyCountInterface() {
        return modifyCountInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    /**
     * Both methods receive the row's goodsNum TextView as showCountView and the selection state at
     * click time.
     */
    public interface ModifyCountInterface {
        /**
         * 增加操作
         *
         * @param position          组元素位置
         * @param childPosition     子元素位置
         * @param showCountView     用于展示变化后数量的View
         * @param isChecked         子元素选中与否
         */
        public void doIncrease(int position, int childPosition, View showCountView, boolean isChecked);

        /**
         * 删减操作
         *
         * @param position          组元素位置
         * @param childPosition     子元素位置
         * @param showCountView     用于展示变化后数量的View
         * @param isChecked         子元素选中与否
         */
        public void doDecrease(int position, int childPosition, View showCountView, boolean isChecked);

    }

    /**
     * 长按监听
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int groupPosition, int position);
    }

    /**
     * Row-click callback, receiving the fixed group index and the child position from the last
     * bind.
     */
    public interface ItemClickCallBack {
        void onItemClick(int groupPosition, int position);
    }

}
