/*
 * Shows one row per order line in a comment-writing list: the product image and name, an editable
 * comment box, a checkbox and a flow layout of that line's comment images. Row events leave the
 * adapter three ways. Tag selections and deletes go through OnStatusListener, checkbox toggles
 * through CheckInterface, and text edits through the host context, which must implement
 * SaveEditListener. The checkbox writes isCheck straight into the caller's indentList, so that
 * list holds the selection state.
 */
package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.flowtaglayout.FlowTagLayout;
import cn.miveren.yhh.flowtaglayout.OnTagSelectListener;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Also receives clicks from each row's TagAdapter, of which only deletes are passed on.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> implements TagAdapter.OnclickListener {
    private Context context;
    /**
     * The caller's list, read on every bind; isCheck on its items is flipped in place by the
     * checkbox handler.
     */
    private List<OrderDetailBean.DataBean.IndentListBean> indentList;
    private OnStatusListener onStatusListener;
    /**
     * Holds the most recently created holder; each bind works on the holder it is given, not on
     * this field.
     */
    private ViewHolder viewHolder;
    private CheckInterface checkInterface;
    public CommentAdapter(Context context, List<OrderDetailBean.DataBean.IndentListBean> mList) {
        this.context = context;
        this.indentList = mList;
    }

    public void setOnStatusListener(OnStatusListener onStatusListener) {
        this.onStatusListener = onStatusListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The watcher is attached once, when the holder is created, so recycling a row never
        // stacks extra watchers on the same edit text.
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
        // The watcher finds its row through the edit text's tag, which every bind refreshes.
        viewHolder.edt_content.addTextChangedListener(new TextSwitcher(viewHolder));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.flComment.setTagCheckedMode(1);
        // A new TagAdapter is built and filled with this item's comment images on each bind, so a
        // recycled row never keeps the previous item's tags.
        final TagAdapter<LocalMedia> mSizeTagAdapter = new TagAdapter<>(context);
        mSizeTagAdapter.setOnStatusClickListener(this);
        holder.flComment.setAdapter(mSizeTagAdapter);
        mSizeTagAdapter.onlyAddAll(indentList.get(position).getCommentImgs());
        // Storing the position as the tag lets the shared TextSwitcher report edits against the
        // row now bound, e.g. after binding position 4, typing calls SavedEdit(4, text).
        holder.edt_content.setTag(position);

        OrderDetailBean.DataBean.IndentListBean indentBean = indentList.get(position);
        if (indentBean != null) {
            String couponType = indentBean.getCouponType();
            // Items whose couponType equals "j1" show the merchant title followed by the coupon
            // name; every other item, including one with an empty type, shows the merchant title
            // alone.
            if (!TextUtils.isEmpty(couponType) && couponType.equals("j1")) {
                String productImg = indentBean.getProductImg();
                // Only the first comma-separated entry is loaded, e.g. "a.jpg,b.jpg" shows a.jpg;
                // each loop pass repeats that same load.
                String[] strImg = productImg.split(",");
                if(strImg!=null && strImg.length>0){
                    for(int i =0; i<strImg.length ;i++){
                        String imgUrl = strImg[0];
                       Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_shop_image);
                    }
                }
                holder.tv_shop_name.setText(indentBean.getMerchantTitle() + indentBean.getCouponName());
            } else {
                String productImg = indentBean.getProductImg();
                String[] strImg = productImg.split(",");
                if(strImg!=null && strImg.length>0){
                    for(int i =0; i<strImg.length ;i++){
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_shop_image);
                    }
                }
                holder.tv_shop_name.setText(indentBean.getMerchantTitle());
            }
        }

        // Taps are routed by the id of the tapped view, and the first selected index is taken as
        // the tag index.
        holder.flComment.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, View view, List<Integer> selectedList) {
                switch (view.getId()) {
                    case R.id.ll_del:
                        onStatusListener.onDeleteListener(position, selectedList.get(0));
                        break;
                    case R.id.iv_comment_image:
                        if (indentList.get(position).getCommentImgs().size() > 0) {
                            // An index equal to the image count points one past the last image:
                            // with 3 images, index 3 calls onSetStatusListener(position) while
                            // index 1 calls onSetListener(position, 1). With no images, any image
                            // tap goes to onSetStatusListener.
                            if (indentList.get(position).getCommentImgs().size() == selectedList.get(0)) {
                                onStatusListener.onSetStatusListener(position);
                            } else {
                                onStatusListener.onSetListener(position, selectedList.get(0));
                            }
                        } else {
                            onStatusListener.onSetStatusListener(position);
                        }
                        break;
                }
            }
        });
        // The check is restored from the item on every bind, because a recycled checkbox keeps the
        // state of the item it showed before.
        holder.single_checkBox.setChecked(indentList.get(position).isCheck);
        holder.single_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped in the shared list first, so checkGroup receives the new
                // state.
                if (indentList.get(position).isCheck) {
                    indentList.get(position).isCheck = false;
                } else {
                    indentList.get(position).isCheck = true;
                }
                checkInterface.checkGroup(position, indentList.get(position).isCheck);// 向外暴露接口
            }
        });


    }

    /**
     * 输入框设置监听
     */
    class TextSwitcher implements TextWatcher {
        //声明自定义的编辑框视图对象
        private ViewHolder myViewHolder;

        public TextSwitcher(ViewHolder myViewHolder) {
            super();
            this.myViewHolder = myViewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The context given to the constructor must implement SaveEditListener, or this cast
            // throws ClassCastException on the first edit.
            SaveEditListener listener = (SaveEditListener) context;
            if (s != null) {
                // The tag is read when the text changes, not when the watcher is made, so the
                // index follows the row's current binding.
                listener.SavedEdit(Integer.parseInt(myViewHolder.edt_content.getTag().toString()), s.toString());
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return i;
    }

    @Override
    public int getItemCount() {
        return indentList.size();
    }

    public interface SaveEditListener {
        //当文本框变化时触发
        void SavedEdit(int index, String str);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        FlowTagLayout flComment;
        ImageView iv_shop_image;
        CustomTextView tv_shop_name;
        CustomEditText edt_content;
        CheckBox  single_checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            flComment = itemView.findViewById(R.id.fl_comment);
            iv_shop_image = itemView.findViewById(R.id.iv_shop_image);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            edt_content = itemView.findViewById(R.id.edt_content);
            single_checkBox =itemView.findViewById(R.id.single_checkBox);
        }
    }

    /**
     * Tag clicks of this kind are not passed on; image taps reach the host through the
     * OnTagSelectListener set on each bind.
     */
    @Override
    public void onSetClickListener(int tagPos) {
    }

    @Override
    public void onSetClickStatusListener(int pos) {
    }

    @Override
    public void onDeleteClickListener(int pos, int tagPos) {
        // Deletes raised by a TagAdapter reach the host through the same callback as delete
        // selections in onBindViewHolder.
        onStatusListener.onDeleteListener(pos, tagPos);
    }

    /**
     * onDeleteListener and onSetListener take an item position and a tag index, and
     * onSetStatusListener an item position.
     */
    public interface OnStatusListener {
        void onDeleteListener(int pos, int tagPos);

        void onSetListener(int pos, int tagPos);

        void onSetStatusListener(int pos);
    }


    /**
     * 复选框接口
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param position  元素位置
         * @param isChecked 元素选中与否
         */
        void checkGroup(int position, boolean isChecked);
    }

    /**
     * Must be set before any checkbox is tapped, because the click handler calls it without a null
     * check.
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }
}
