/*
 * Binds the goods of one store into checkable rows, each showing a description, a price, the first
 * image and a selection checkbox. The store's index is fixed at construction and passed, with the
 * row index, to every callback. A checkbox click writes the new state into the row's GoodsInfo and
 * then reports it through CheckInterface2. The plus and minus buttons forward the row's count
 * TextView and current check state to ModifyCountInterface, and the adapter itself never writes
 * the count text. Both interfaces are supplied after construction through their setters.
 */
package cn.miveren.yhh.adapter.cart;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChildShopAdapter extends BaseAdapter {
    private Context context;
    private List<MiddleBean.StoreInfo.GoodsInfo> childs;
    /**
     * Index of the owning store row in the parent list, reported unchanged as the first argument
     * of every checkChild, doIncrease and doDecrease call.
     */
    private int groupPosition;
    private LayoutInflater mInflater;
    private CheckInterface2 checkInterface;
    private ModifyCountInterface modifyCountInterface;

    public ChildShopAdapter(Context context, List<MiddleBean.StoreInfo.GoodsInfo> childs, int groupPosition) {
        this.context = context;
        this.childs = childs;
        this.groupPosition = groupPosition;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return childs.size();
    }

    @Override
    public Object getItem(int position) {
        return childs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot and not the goods item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Views are recycled: a fresh row is inflated and its children looked up once, and the
        // holder stored in the tag lets later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_child_shop, null);
            holder = new ViewHolder();
            holder.rl_1 = (RelativeLayout) convertView.findViewById(R.id.rl_1);
            holder.singleCheckBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
            holder.goodsName = (CustomTextView) convertView.findViewById(R.id.goods_name);
            holder.goodsPrice = (CustomTextView) convertView.findViewById(R.id.goods_price);
            holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_Num);
            holder.reduceGoodsNum = (TextView) convertView.findViewById(R.id.reduce_goodsNum);
            holder.increaseGoodsNum = (TextView) convertView.findViewById(R.id.increase_goods_Num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MiddleBean.StoreInfo.GoodsInfo goodsInfo = childs.get(position);
        // A null entry leaves the row with whatever text, image, check state and listeners it was
        // last bound with.
        if (goodsInfo != null) {
            holder.goodsName.setText(goodsInfo.getDesc());
            // The double price is truncated toward zero before AmountUtils.changeF2YI receives it,
            // so 1999.9 is passed as 1999, and a ￥ sign is put in front of the result.
            holder.goodsPrice.setText("￥" + AmountUtils.changeF2YI(new Double(goodsInfo.getPrice()).intValue()));
            // Only the first comma-separated entry of the image field is loaded, appended to a
            // fixed base address, with the default product image shown until the load completes.
            String[] strImg = goodsInfo.getGoodsImg().split(",");
            if (strImg != null && strImg.length > 0) {
                for (int i = 0; i < strImg.length; i++) {
                    String imgUrl = strImg[0];
                    Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.goodsImage);
                }
            }
            // The check state is set from the model on each bind so a recycled checkbox does not
            // keep the tick of the row it showed before.
            holder.singleCheckBox.setChecked(goodsInfo.isChoosed());
            // Listeners are replaced on each bind so they capture this row's goodsInfo and
            // position rather than those of the row the view was recycled from; checkInterface
            // must be set before any click reaches this handler.
            holder.singleCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodsInfo.setChoosed(((CheckBox) v).isChecked());
                    holder.singleCheckBox.setChecked(((CheckBox) v).isChecked());
                    checkInterface.checkChild(groupPosition, position, ((CheckBox) v).isChecked());
                }
            });

            holder.increaseGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count buttons do nothing until a ModifyCountInterface is set; the
                    // receiver gets the count TextView itself and the checkbox state at the moment
                    // of the click.
                    if (modifyCountInterface != null) {
                        modifyCountInterface.doIncrease(groupPosition, position, holder.goodsNum, holder.singleCheckBox.isChecked());
                    }
                }
            });

            holder.reduceGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modifyCountInterface != null) {
                        modifyCountInterface.doDecrease(groupPosition, position, holder.goodsNum, holder.singleCheckBox.isChecked());
                    }
                }
            });
            holder.rl_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG","rl_1: "+position);
                }
            });

        }


        return convertView;
    }

    /**
     * Per-row cache of child views, kept in the row view's tag so recycled rows can be rebound
     * without new lookups.
     */
    class ViewHolder {
        LinearLayout child;
        RelativeLayout rl_1;
        private CheckBox singleCheckBox;
        private ImageView goodsImage;
        CustomTextView goodsName;
        CustomTextView goodsPrice;
        TextView goodsNum;
        TextView reduceGoodsNum;
        TextView increaseGoodsNum;

    }

    public interface CheckInterface2 {
        /**
         * 判断子级商品列表是否全部选中按钮被选中
         *
         * @param groupPosition 第几个组
         * @param childPosition 第几个子商品
         * @param isChecked     子级商品是否被选中
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    public CheckInterface2 getCheckInterface() {
        return checkInterface;
    }

    public void setCheckInterface(CheckInterface2 checkInterface) {
        this.checkInterface = checkInterface;
    }


    public interface ModifyCountInterface {
        /**
         * 商品加减
         *
         * @param groupPosition 第几个组
         * @param childPosition 第几行
         * @param showCountView tv_Num
         * @param itemIsChecked 是否被选中
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean itemIsChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean itemIsChecked);

    }

    public ModifyCountInterface getModifyCountInterface() {
        return modifyCountInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

}
