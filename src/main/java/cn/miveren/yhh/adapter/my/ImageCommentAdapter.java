/*
 * Lists comments in a ListView. Each row shows the reviewer's avatar and name, the comment time
 * and text, up to three comment images, and the reviewed product's image, title and price, plus an
 * area for commenting again. getView rebuilds a row from one AllCommentBean.DataBean and sets
 * every part it may hide, so recycled rows don't keep old content. Tapping a comment image opens
 * BigImageActivity at that image with the row's full image list. Tapping the comment-again area
 * calls the commentInterface with the row position, if one is set.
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

public class ImageCommentAdapter extends BaseAdapter {
    private Context context;
    private List<AllCommentBean.DataBean> list;
    private LayoutInflater layoutInflater;
    /**
     * Public and may stay null; both comment-again handlers check it before calling.
     */
    public commentInterface mCommentInterface;
    /**
     * array and resultList are rebuilt for each row inside getView and carry data only within one
     * call.
     */
    private String[]  array;
    private List<String> resultList;

    public ImageCommentAdapter(Context context, List<AllCommentBean.DataBean> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder  holder =null;
        // Views are looked up once per inflated row and handed back from the tag when the row is
        // recycled.
        if (convertView ==null){
            convertView = layoutInflater.inflate(R.layout.adapter_my_image_evaluate_2,null);
            holder =new ViewHolder();
            holder.iv_evaluate =convertView.findViewById(R.id.iv_evaluate);
            holder.tv_buyer_name =convertView.findViewById(R.id.tv_buyer_name);
            holder.tv_evaluate_time =convertView.findViewById(R.id.tv_evaluate_time);
            holder.tv_evaluate_des =convertView.findViewById(R.id.tv_evaluate_des);
            holder.ll_comment_img =convertView.findViewById(R.id.ll_comment_img);
            holder.iv_1 =convertView.findViewById(R.id.iv_1);
            holder.iv_2 =convertView.findViewById(R.id.iv_2);
            holder.iv_3 =convertView.findViewById(R.id.iv_3);
            holder.iv_commodity =convertView.findViewById(R.id.iv_commodity);
            holder.tv_commodity =convertView.findViewById(R.id.tv_commodity);
            holder.tv_price =convertView.findViewById(R.id.tv_price);
            holder.tv_count =convertView.findViewById(R.id.tv_count);
            holder.layout_comment = convertView.findViewById(R.id.layout_comment);
            holder.tv_comment = convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllCommentBean.DataBean dataBean = list.get(position);
        if ( dataBean != null ){
            String headPic = dataBean.getImage();
            String username =dataBean.getUsername();
            String title =dataBean.getTitle();
            int currentPrice = dataBean.getCurrentPrice();
            String productImg = dataBean.getProductImg();
            long commentDate = dataBean.getCommentDate();
            String contents = dataBean.getContents();
            String commentImg = dataBean.getCommentImg();
            int comCount =dataBean.getComCount();
            // A comCount of 2 hides the comment-again area and any other value shows it, so a
            // recycled row is reset either way.
            if (comCount == 2){
                holder.layout_comment.setVisibility(View.GONE);
            }else {
                holder.layout_comment.setVisibility(View.VISIBLE);
            }
           // An empty avatar path loads the holder_user drawable instead of a remote image.
           if (!TextUtils.isEmpty(headPic)) {
                GlideUtils.loadImageView(context, "https://image.shop.example/"+headPic, holder.iv_evaluate, R.mipmap.holder_user);
            } else {
                Glide.with(context).load(R.mipmap.holder_user).into(holder.iv_evaluate);
            }
            holder.tv_buyer_name.setText(TextUtils.isEmpty(username)?"":username);
            // A commentDate of 0 leaves the time blank instead of formatting a zero timestamp.
            if (commentDate == 0){
                holder.tv_evaluate_time.setText("");
            }else{
                holder.tv_evaluate_time.setText(TimeUtil.getTime2(commentDate));
            }
            holder.tv_evaluate_des.setText(TextUtils.isEmpty(contents)?"":contents);
            if (!TextUtils.isEmpty(commentImg)) {
                //如果只有一张图片的话;
                if (!commentImg.contains(",")) {
                    resultList = new ArrayList<>();
                    resultList.clear();
                    resultList.add(commentImg);
                    // toArray makes a new array on each call, so the listeners of earlier rows
                    // keep their own images after later rows overwrite the field.
                    array = resultList.toArray(new String[resultList.size()]);
                } else {
                    String[] commentImgStr = commentImg.split(",");
                    if (commentImgStr != null && commentImgStr.length > 0) {
                        resultList = new ArrayList<>(commentImgStr.length);
                        for (String s : commentImgStr) {
                            resultList.add(s);
                        }
                    }
                    array = resultList.toArray(new String[resultList.size()]);
                }
                if (array != null && array.length > 0) {
                    holder.ll_comment_img.setVisibility(View.VISIBLE);
                    // Each branch sets all three image views so a reused row shows exactly this
                    // comment's count. Lengths of 3 or more show the first three images.
                    if (array.length == 1) {
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.GONE);
                        holder.iv_3.setVisibility(View.GONE);
                        String imgUrl = array[0];
                        Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        // The listener gets the whole array and the tapped index, so the viewer
                        // opens at this image and can page through the rest.
                        holder.iv_1.setOnClickListener(new ImageListener(array,0));
                    }
                    if (array.length == 2) {
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.VISIBLE);
                        holder.iv_3.setVisibility(View.GONE);
                        String  imgUrl = array[0];
                        String  imgUrl_1 = array[1];
                        Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        Glide.with(context).load("https://image.shop.example/"+imgUrl_1).placeholder(R.mipmap.default_product).into(holder.iv_2);
                        holder.iv_1.setOnClickListener(new ImageListener(array,0));
                        holder.iv_2.setOnClickListener(new ImageListener(array,1));
                        Log.e("TAG","array: "+array.length);
                    }
                    if (array.length >= 3) {
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.VISIBLE);
                        holder.iv_3.setVisibility(View.VISIBLE);
                        String  imgUrl = array[0];
                        String  imgUrl_1 = array[1];
                        String  imgUrl_2 = array[2];
                        Glide.with(context).load("https://image.shop.example/"+imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        Glide.with(context).load("https://image.shop.example/"+imgUrl_1).placeholder(R.mipmap.default_product).into(holder.iv_2);
                        Glide.with(context).load("https://image.shop.example/"+imgUrl_2).placeholder(R.mipmap.default_product).into(holder.iv_3);
                        holder.iv_1.setOnClickListener(new ImageListener(array,0));
                        holder.iv_2.setOnClickListener(new ImageListener(array,1));
                        holder.iv_3.setOnClickListener(new ImageListener(array,2));
                    }
                }else {
                    holder.ll_comment_img.setVisibility(View.GONE);
                    holder.iv_1.setVisibility(View.GONE);
                    holder.iv_2.setVisibility(View.GONE);
                    holder.iv_3.setVisibility(View.GONE);
                }
            } else {
                // 复用的条目可能仍显示上一条评论的图片
                holder.ll_comment_img.setVisibility(View.GONE);
                holder.iv_1.setVisibility(View.GONE);
                holder.iv_2.setVisibility(View.GONE);
                holder.iv_3.setVisibility(View.GONE);
            }

            // Only the first comma-separated product image is loaded, and an empty value shows the
            // default_product drawable.
            if (!TextUtils.isEmpty(productImg)) {
                String[] strImg = productImg.split(",");
                if (strImg != null && strImg.length > 0) {
                    for (int i = 0; i < strImg.length; i++) {
                        String imgUrl = strImg[0];
                        Glide.with(context).load("https://image.shop.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_commodity);
                    }
                }
            } else {
                Glide.with(context).load(R.mipmap.default_product).into(holder.iv_commodity);
            }
            //商品名称
            holder.tv_commodity.setText(TextUtils.isEmpty(title)? "":title);
            //商品价格
            holder.tv_price.setText("￥" + AmountUtils.changeF2YI(currentPrice));
            // The comment-again area and its text both report the same position, so tapping either
            // behaves alike.
            holder.layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null!=mCommentInterface){
                        mCommentInterface.commentAgain(view,position);
                    }
                }
            });

            holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null!=mCommentInterface){
                        mCommentInterface.commentAgain(view,position);
                    }
                }
            });


        }
        return convertView;
    }
     /**
      * Opens the full-size viewer for one image slot; images and page are fixed when the row is
      * bound.
      */
     class ImageListener implements View.OnClickListener {
        String [] images;
        int page;
         public ImageListener(String [] images, int page) {
             this.images = images;
             this.page = page;
         }

         @Override
         public void onClick(View view) {

         Intent   intent =new Intent();
             intent.setClass(context,BigImageActivity.class);
             Log.e("TAG","点击图片后的："+images.length+", page: "+page);
             // The viewer gets the entries as stored in the comment, without the host prefix used
             // for loading, as "images", and the start index as "page".
             intent.putExtra("images",images);
             intent.putExtra("page",page);
             // NEW_TASK lets startActivity succeed when the adapter was given a context that is
             // not an Activity, which Android otherwise rejects.
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             context.startActivity(intent);
         }
     }



    public interface  commentInterface{
        void commentAgain(View view,int position);
    }
    /**
     * Optional; without it, taps on the comment-again area do nothing.
     */
    public void  setCommentAgain(commentInterface commentAgain){
        this.mCommentInterface = commentAgain;
    }



    class ViewHolder{
        private CircleImageView iv_evaluate;
        private CustomTextView tv_buyer_name, tv_evaluate_time, tv_evaluate_des;
        private LinearLayout ll_comment_img;
        private ClassifyGridView gridview;
        private ImageView iv_1,iv_2,iv_3;
        ImageView iv_commodity;
        CustomTextView tv_commodity, tv_count, tv_price;
        private RelativeLayout layout_comment;
        private CustomTextView tv_comment;

    }
}
