/*
 * Lists every user comment in a ListView or GridView, one item_evaluate_1 row each: avatar, name,
 * time, text and up to three comment photos. getView reuses a recycled row through the ViewHolder
 * stored in its tag. It splits the comma-separated photo string into the shared array field and
 * shows one, two or three ImageViews loaded with Glide. Each photo view gets an ImageListener
 * holding the whole array and that photo's index. A tap opens BigImageActivity there, so the
 * viewer can page through all photos, not only the three shown.
 */
package cn.miveren.yhh.adapter.home;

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

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.BigImageActivity;
import cn.miveren.yhh.bean.ShowCommentBean;
import cn.miveren.yhh.util.GlideUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CircleImageView;
import cn.miveren.yhh.view.ClassifyGridView;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LookCommentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Caller-owned list; it is read on every getCount and getView, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private List<ShowCommentBean.DataBean> commentList;
    /**
     * Scratch storage rebuilt on each getView; each call replaces the array, so listeners keep the
     * array from their own row.
     */
    private List<String> resultList;
    private String[] array;

    public LookCommentAdapter(Context context, List<ShowCommentBean.DataBean> commentList) {
        this.context = context;
        this.commentList = commentList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Every comment gets a row, unlike EvaluateAdapter, which shows only the first.
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a new row; a recycled convertView brings its
        // ViewHolder back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_evaluate_1, null);
            holder = new ViewHolder();
            holder.iv_evaluate = convertView.findViewById(R.id.iv_evaluate);
            holder.tv_buyer_name = convertView.findViewById(R.id.tv_buyer_name);
            holder.tv_evaluate_time = convertView.findViewById(R.id.tv_evaluate_time);
            holder.tv_evaluate_des = convertView.findViewById(R.id.tv_evaluate_des);
            holder.ll_comment_img = convertView.findViewById(R.id.ll_comment_img);
            holder.iv_1 = convertView.findViewById(R.id.iv_1);
            holder.iv_2 = convertView.findViewById(R.id.iv_2);
            holder.iv_3 = convertView.findViewById(R.id.iv_3);

            // Storing the holder in the tag is what makes the getTag lookup for recycled rows
            // work.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShowCommentBean.DataBean dataBean = commentList.get(position);
        if (dataBean != null) {
            String image = dataBean.getImage();
            String username = dataBean.getUsername();
            long commentDate = dataBean.getCommentDate();
            String commentImg = dataBean.getCommentImg();

            // A zero timestamp means no date, so the time is blanked instead of showing a
            // formatted epoch value.
            if (commentDate == 0) {
                holder.tv_evaluate_time.setText("");
            } else {
                holder.tv_evaluate_time.setText(TimeUtil.getTime2(commentDate));
            }

            // Prepends the image host to the relative avatar path; holder_user is shown while
            // loading or on failure.
            GlideUtils.loadImageView(context, "https://image.app.example/" + image, holder.iv_evaluate, R.mipmap.holder_user);
            holder.tv_buyer_name.setText(username);
            String contents = commentList.get(position).getContents();
            // Null or empty text becomes "", so a recycled row never shows the previous comment's
            // text.
            holder.tv_evaluate_des.setText(TextUtils.isEmpty(contents) ? "" : contents);

            if (!TextUtils.isEmpty(commentImg)) {
                // No comma means one photo: "a.jpg" gives ["a.jpg"].
                if (!commentImg.contains(",")) {
                    resultList = new ArrayList<>();
                    resultList.clear();
                    resultList.add(commentImg);
                    array = resultList.toArray(new String[resultList.size()]);
                } else {
                    // split drops trailing empty strings: "a.jpg,b.jpg," gives two entries and
                    // "a.jpg,b.jpg,c.jpg" gives three.
                    String[] commentImgStr = commentImg.split(",");
                    if (commentImgStr != null && commentImgStr.length > 0) {
                        resultList = new ArrayList<>(commentImgStr.length);
                        for (String ss : commentImgStr) {
                            resultList.add(ss);
                        }
                    }
                    array = resultList.toArray(new String[resultList.size()]);
                }

                // The three length branches do not overlap, and each sets the visibility of all
                // three ImageViews, so a recycled row shows exactly as many photo views as this
                // comment needs.
                if (array != null && array.length > 0) {
                    holder.ll_comment_img.setVisibility(View.VISIBLE);
                    if (array.length == 1) {
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.GONE);
                        holder.iv_3.setVisibility(View.GONE);
                        String imgUrl = array[0];
                        Glide.with(context).load("https://image.app.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        // Replaces any listener left on the recycled view, so a tap opens this
                        // comment's photos, not a previous row's.
                        holder.iv_1.setOnClickListener(new ImageListener(array, 0));
                    }
                    if (array.length == 2) {
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.VISIBLE);
                        holder.iv_3.setVisibility(View.GONE);
                        String imgUrl = array[0];
                        String imgUrl_1 = array[1];
                        Glide.with(context).load("https://image.app.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        Glide.with(context).load("https://image.app.example/" + imgUrl_1).placeholder(R.mipmap.default_product).into(holder.iv_2);
                        holder.iv_1.setOnClickListener(new ImageListener(array, 0));
                        holder.iv_2.setOnClickListener(new ImageListener(array, 1));

                        Log.e("TAG", "array: " + array.length);

                    }
                    // Only three thumbnails fit, but the listeners pass the full array: with 6
                    // photos, tapping the second opens page 1 of 6.
                    if (array.length >= 3) {
                        holder.iv_1.setVisibility(View.VISIBLE);
                        holder.iv_2.setVisibility(View.VISIBLE);
                        holder.iv_3.setVisibility(View.VISIBLE);
                        String imgUrl = array[0];
                        String imgUrl_1 = array[1];
                        String imgUrl_2 = array[2];
                        Glide.with(context).load("https://image.app.example/" + imgUrl).placeholder(R.mipmap.default_product).into(holder.iv_1);
                        Glide.with(context).load("https://image.app.example/" + imgUrl_1).placeholder(R.mipmap.default_product).into(holder.iv_2);
                        Glide.with(context).load("https://image.app.example/" + imgUrl_2).placeholder(R.mipmap.default_product).into(holder.iv_3);
                        holder.iv_1.setOnClickListener(new ImageListener(array, 0));
                        holder.iv_2.setOnClickListener(new ImageListener(array, 1));
                        holder.iv_3.setOnClickListener(new ImageListener(array, 2));
                    }
                } else {
                    holder.ll_comment_img.setVisibility(View.GONE);
                    holder.iv_1.setVisibility(View.GONE);
                    holder.iv_2.setVisibility(View.GONE);
                    holder.iv_3.setVisibility(View.GONE);
                }
            } else {
                // A recycled row must not keep the images of a previous comment
                holder.ll_comment_img.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    class ViewHolder {
        private CircleImageView iv_evaluate;
        private CustomTextView tv_buyer_name;
        private CustomTextView tv_evaluate_time;
        private CustomTextView tv_evaluate_des;
        private ClassifyGridView gridView;
        private LinearLayout ll_comment_img;
        private ImageView iv_1;
        private ImageView iv_2;
        private ImageView iv_3;
    }

    /**
     * Holds one comment's photo array and the index of the tapped thumbnail.
     */
    class ImageListener implements View.OnClickListener {

        String[] images;
        int page;

        public ImageListener(String[] images, int page) {
            this.images = images;
            this.page = page;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(context, BigImageActivity.class);
            Log.e("TAG", "点击图片后的：" + images.length + ", page: " + page);
            // BigImageActivity reads these extras under the keys "images" and "page".
            intent.putExtra("images", images);
            intent.putExtra("page", page);
            // NEW_TASK is required when context is not an Activity; without it startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
