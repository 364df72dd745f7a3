/*
 * Binds each review entry to a list row showing the reviewer's avatar, name, time and text, up to
 * three review thumbnails, and the reviewed product's image, title and price. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, so every branch resets the views it
 * touches to avoid leftovers from an earlier row. Tapping a thumbnail opens BigImageActivity with
 * all of that row's image paths and the tapped index. Taps on the re-comment area or its button go
 * to the callback registered through setCommentAgain, together with the row position, and do
 * nothing while no callback is set. The resultList and array fields are scratch state shared by
 * every getView call.
 */
package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.BigImageActivity;
import cn.miveren.yhh.bean.AllCommentBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.GlideUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CircleImageView;
import cn.miveren.yhh.view.ClassifyGridView;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价中的被评价列表
 */
public class AllCommentAdapter extends BaseAdapter {
    private Context context;
    private List<AllCommentBean.DataBean> list;
    private LayoutInflater layoutInflater;
    /**
     * Null until setCommentAgain is called; both re-comment click handlers check it before use.
     */
    public commentInterface mCommentInterface;
    /**
     * Scratch storage for the current row's review image paths; it is reassigned for a row only
     * when that row has a non-empty commentImg.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * toArray below fills a newly created array each time, so an ImageListener made for an earlier
     * row keeps its own array after this field moves on.
     */
    private String[] array;

    /**
     * The list is kept by reference, so the caller's later changes appear once the adapter is
     * notified; it must not be null because getCount calls size on it.
     */
    public AllCommentAdapter(Context context, List<AllCommentBean.DataBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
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
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and its views looked up once; a recycled row gets its
        // holder back from the tag.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.adapter_my_all_evaluate_2, null);
            holder = new ViewHolder();
            holder.iv_evaluate = convertView.findViewById(R.id.iv_evaluate);// 用户头像
            holder.tv_buyer_name = convertView.findViewById(R.id.tv_buyer_name);// 用户nickname
            holder.tv_evaluate_time = convertView.findViewById(R.id.tv_evaluate_time);// 评价时间
            holder.tv_evaluate_des = convertView.findViewById(R.id.tv_evaluate_des);// 评价描述
            holder.ll_comment_img = convertView.findViewById(R.id.ll_comment_img);// 评论的图片
            holder.iv_1 = convertView.findViewById(R.id.iv_1);
            holder.iv_2 = convertView.findViewById(R.id.iv_2);
            holder.iv_3 = convertView.findViewById(R.id.iv_3);
            holder.iv_commodity = convertView.findViewById(R.id.iv_commodity);//拍卖品图片
            holder.tv_commodity = convertView.findViewById(R.id.tv_commodity);//拍卖品描述
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_count = convertView.findViewById(R.id.tv_count);

            holder.layout_comment =  convertView.findViewById(R.id.layout_comment);// 再次评价布局

            holder.tv_comment =  convertView.findViewById(R.id.tv_comment);// 再次评价按钮

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final AllCommentBean.DataBean dataBean = list.get(position);
        if (dataBean != null){
            String image = dataBean.getImage(); //用户头像
            String username = dataBean.getUsername(); // 用户nickname
            long commentDate = dataBean.getCommentDate(); // 评价时间
            String contents = dataBean.getContents(); // 内容
            String commentImg = dataBean.getCommentImg(); // 评价图片
            String title = dataBean.getTitle(); //商品名称
            int currentPrice = dataBean.getCurrentPrice(); //价格
            String productImg = dataBean.getProductImg(); //商品图片
            int comCount = dataBean.getComCount();

            // A comCount of exactly 2 hides the re-comment area; any other value, including 0,
            // shows it, which also undoes a hide left by a recycled row.
            if (comCount == 2){
                holder.layout_comment.setVisibility(View.GONE);
            }else {
                holder.layout_comment.setVisibility(View.VISIBLE);
            }

            // Paths are relative and get the image host prepended; with no path, loading null
            // makes Glide show the placeholder instead of the previous row's avatar.
            if (!TextUtils.isEmpty(image)){
                GlideUtils.loadImageView(context, "https://image.shop.example/" + image, holder.iv_evaluate, R.mipmap.holder_user);
            }else {
                Glide.with(context).load((String) null).placeholder(R.mipmap.holder_user).into(holder.iv_evaluate);
            }

            holder.tv_buyer_name.setText(TextUtils.isEmpty(username) ? "" : username);

            // A date of 0 is treated as "no time" and clears the text rather than formatting the
            // epoch.
            if (commentDate == 0){
                holder.tv_evaluate_time.setText("");
            }else {
                holder.tv_evaluate_time.setText(TimeUtil.getTime2(commentDate));
            }

            holder.tv_evaluate_des.setText(TextUtils.isEmpty(contents) ? "" : contents);

            // commentImg holds comma-separated relative paths, e.g. "a.jpg,b.jpg" becomes
            // ["a.jpg","b.jpg"], while "a.jpg" alone takes the single-element path.
            if (!TextUtils.isEmpty(commentImg)){
                if (!commentImg.contains(",")){
                    resultList = new ArrayList<>();
                    resultList.clear();
                    resultList.add(commentImg);
                    array = resultList.toArray(new String[resultList.size()]);
                }else {
                    String[] commentImgStr = commentImg.split(",");
                    if (commentImgStr != null && commentImgStr.length > 0){
                        resultList = new ArrayList<>(commentImgStr.length);
                        for (String s : commentImgStr){
                            resultList.add(s);
                        }
                    }
                    array = resultList.toArray(new String[resultList.size()]);
                }
                //显示评价图片
                if (array != null && array.length > 0){
                    holder.ll_comment_img.setVisibility(View.VISIBLE);
                    // The three length checks exclude each other, so exactly one layout of
                    // thumbnails is applied; each one sets all three visibilities so recycled rows
                    // are corrected.
                    if (array.length == 1){
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.GONE);
                        holder.iv_3.setVisibility(View.GONE);
                        String imgUrl = array[0];
                        Glide.with(context).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        holder.iv_1.setOnClickListener(new ImageListener(array, 0));
                    }

                    if (array.length == 2){
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.VISIBLE);
                        holder.iv_3.setVisibility(View.GONE);
                        String imgUrl = array[0];
                        String imgUrl_1 = array[1];
                        Glide.with(context).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        Glide.with(context).load("https://image.shop.example/" + imgUrl_1).placeholder(R.mipmap.default_product).into(holder.iv_2);
                        holder.iv_1.setOnClickListener(new ImageListener(array, 0));
                        holder.iv_2.setOnClickListener(new ImageListener(array, 1));

                        Log.e("TAG", "array: " + array.length);
                    }

                    // Only the first three paths are shown, but each listener receives the whole
                    // array, so with 5 paths tapping the third thumbnail opens the viewer at index
                    // 2 with all 5 available.
                    if (array.length >= 3){
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.VISIBLE);
                        holder.iv_3.setVisibility(View.VISIBLE);
                        String imgUrl = array[0];
                        String imgUrl_1 = array[1];
                        String imgUrl_2 = array[2];
                        Glide.with(context).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        Glide.with(context).load("https://image.shop.example/" + imgUrl_1).placeholder(R.mipmap.default_product).into(holder.iv_2);
                        Glide.with(context).load("https://image.shop.example/" + imgUrl_2).placeholder(R.mipmap.default_product).into(holder.iv_3);
                        holder.iv_1.setOnClickListener(new ImageListener(array, 0));
                        holder.iv_2.setOnClickListener(new ImageListener(array, 1));
                        holder.iv_3.setOnClickListener(new ImageListener(array, 2));
                    }
                }else {
                    // Reached when the split produced nothing usable; hiding the container and all
                    // thumbnails keeps a recycled row from showing old images.
                    holder.ll_comment_img.setVisibility(View.GONE);
                    holder.iv_1.setVisibility(View.GONE);
                    holder.iv_2.setVisibility(View.GONE);
                    holder.iv_3.setVisibility(View.GONE);
                }
            }else {
                // 无评价图片时隐藏复用视图中残留的图片
                holder.ll_comment_img.setVisibility(View.GONE);
                holder.iv_1.setVisibility(View.GONE);
                holder.iv_2.setVisibility(View.GONE);
                holder.iv_3.setVisibility(View.GONE);
            }

            // Only the first entry of the comma-separated productImg ends up in iv_commodity,
            // since every pass loads strImg[0].
            if (!TextUtils.isEmpty(productImg)){
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0){
                    for (int i = 0; i < strImg.length; i++){
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_commodity);
                    }
                }
            }else {
                // Loading null shows the default product placeholder and replaces a product image
                // left by a recycled row.
                Glide.with(context).load((String) null).placeholder(R.mipmap.default_product).into(holder.iv_commodity);
            }
            holder.tv_commodity.setText(TextUtils.isEmpty(title) ? "" : title);
            // The stored integer price goes through AmountUtils.changeF2YI before the currency
            // sign is prepended.
            holder.tv_price.setText("￥" + AmountUtils.changeF2YI(currentPrice));
            // Listeners are set on every bind so they capture this row's position and replace
            // those set for the row the view previously showed.
            holder.layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCommentInterface!=null){
                        mCommentInterface.commentAgain(v,position);
                    }
                }
            });
            // The button and its surrounding layout report the same event, so the callback cannot
            // tell them apart except by the view passed in.
            holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCommentInterface!=null){
                        mCommentInterface.commentAgain(v,position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the views found once per inflated row so later binds avoid repeated findViewById
     * calls.
     */
    class ViewHolder{
        private CircleImageView iv_evaluate;
        private CustomTextView tv_buyer_name,tv_evaluate_time, tv_evaluate_des,tv_comment;
        private LinearLayout ll_comment_img;// 评论的图片
        private ImageView iv_1,iv_2,iv_3;
        private RelativeLayout layout_comment;
        private ClassifyGridView gridview;
        ImageView iv_commodity;
        CustomTextView tv_commodity, tv_price, tv_count;
    }

    /**
     * Implemented by the hosting screen; commentAgain receives the tapped view and the row
     * position within the adapter's list.
     */
    public interface commentInterface{
        void commentAgain(View v, int index);
        void clickGridViewItem(ArrayList<String> listImages, int i);
    }

    /**
     * Replaces any previously set callback; passing null turns the re-comment taps into no-ops.
     */
    public void setCommentAgain(commentInterface commentAgain){
        mCommentInterface = commentAgain;
    }

    //点击图片后的监听
    class ImageListener implements View.OnClickListener{

        /**
         * The full set of relative image paths for one row, shared by every thumbnail listener of
         * that row.
         */
        String[] images;
        /**
         * Index into images of the thumbnail this listener is attached to, used as the viewer's
         * starting page.
         */
        int page;

        public ImageListener(String[] images, int page){
            this.images = images;
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // The viewer receives the paths under "images" and the start index under "page";
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context is
            // not an Activity.
            Intent intent = new Intent();
            intent.setClass(context, BigImageActivity.class);
            Log.e("TAG", "点击图片后的：" + images.length + ", page: " + page);
            intent.putExtra("images", images);
            intent.putExtra("page", page);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }
}
