/*
 * Shows the first user comment of a list as one item_evaluate_1 row in a RecyclerView: avatar,
 * name, time, text and up to three comment photos. onBindViewHolder splits the comma-separated
 * photo string into the shared array field. It then shows one, two or three ImageViews, loads each
 * with Glide under a fixed image host prefix, and gives each view an ImageListener. The listener
 * holds the whole array and that photo's index. A click opens BigImageActivity with both, so the
 * full-size viewer can page through every photo, even ones without a thumbnail in the row.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class EvaluateAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<EvaluteBean> evaluteList;
    private GridViewEvaluateAdapter gridViewEvaluateAdapter;
    /**
     * Caller-owned list; only its first entry is ever bound, because getItemCount caps the count
     * at one.
     */
    private List<ShowCommentBean.DataBean> commentList;
    /**
     * Scratch storage rebuilt on each bind; each bind replaces the array, so a listener keeps the
     * array from its own bind.
     */
    private List<String> resultList;
    private String[] array;

    public EvaluateAdapter(Context context, List<ShowCommentBean.DataBean> commentList) {
        this.context = context;
        this.commentList = commentList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_* attributes from the XML are
        // not applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_1, null);
        Viewholder viewholder = new Viewholder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder1 = (Viewholder) holder;
        // With getItemCount returning at most 1, position is always 0 here.
        ShowCommentBean.DataBean dataBean = commentList.get(position);
        Log.e("TAG", "评论后显示的图片：" + dataBean.getCommentImg());
        if (dataBean != null) {
            String image = dataBean.getImage();
            String username = dataBean.getUsername();
            long commentDate = dataBean.getCommentDate();
            String commentImg = dataBean.getCommentImg();

            // A zero timestamp is treated as no date, so the time view is blanked rather than
            // showing a formatted epoch value.
            if (commentDate == 0) {
                viewholder1.tv_evaluate_time.setText("");
            } else {
                viewholder1.tv_evaluate_time.setText(TimeUtil.getTime2(commentDate));
            }
            // The bean holds a relative avatar path, so the host prefix is prepended; holder_user
            // shows while loading or on failure.
            GlideUtils.loadImageView(context, "https://image.app.example/" + image, viewholder1.iv_evaluate, R.mipmap.holder_user);
            viewholder1.tv_buyer_name.setText(username);
            String contents = commentList.get(position).getContents();
            // Null or empty text becomes "", so a rebound holder never keeps the previous
            // comment's text.
            viewholder1.tv_evaluate_des.setText(TextUtils.isEmpty(contents) ? "" : contents);

            if (!TextUtils.isEmpty(commentImg)) {
                // A single name with no comma becomes a one-entry array, e.g. "a.jpg" gives
                // ["a.jpg"].
                if (!commentImg.contains(",")) {
                    resultList = new ArrayList<>();
                    resultList.clear();
                    resultList.add(commentImg);
                    array = resultList.toArray(new String[resultList.size()]);
                } else {
                    // split drops trailing empty strings, so "a.jpg,b.jpg," gives two entries and
                    // "a.jpg,b.jpg,c.jpg,d.jpg" gives four.
                    String[] commentImgStr = commentImg.split(",");
                    if (commentImgStr != null && commentImgStr.length > 0) {
                        resultList = new ArrayList<>(commentImgStr.length);
                        for (String ss : commentImgStr) {
                            resultList.add(ss);
                        }
                    }
                    array = resultList.toArray(new String[resultList.size()]);
                }

                // The three length branches do not overlap; each one sets the visibility of all
                // three ImageViews, so views left from a previous bind are hidden or reused
                // correctly.
                if (array != null && array.length > 0) {
                    viewholder1.ll_comment_img.setVisibility(View.VISIBLE);
                    if (array.length == 1) {
                        viewholder1.iv_1.setVisibility(View.VISIBLE);
                        viewholder1.iv_2.setVisibility(View.GONE);
                        viewholder1.iv_3.setVisibility(View.GONE);
                        String imgUrl = array[0];
                        // default_product is the placeholder while the photo loads; the click
                        // opens the viewer at page 0 of a one-photo array.
                        Glide.with(context).load("https://image.app.example/" + imgUrl).placeholder(R.mipmap.default_product).into(viewholder1.iv_1);
                        viewholder1.iv_1.setOnClickListener(new ImageListener(array, 0));
                    }
                    if (array.length == 2) {
                        viewholder1.iv_1.setVisibility(View.VISIBLE);
                        viewholder1.iv_2.setVisibility(View.VISIBLE);
                        viewholder1.iv_3.setVisibility(View.GONE);
                        String imgUrl = array[0];
                        String imgUrl_1 = array[1];
                        Glide.with(context).load("https://image.app.example/" + imgUrl).placeholder(R.mipmap.default_product).into(viewholder1.iv_1);
                        Glide.with(context).load("https://image.app.example/" + imgUrl_1).placeholder(R.mipmap.default_product).into(viewholder1.iv_2);
                        viewholder1.iv_1.setOnClickListener(new ImageListener(array, 0));
                        viewholder1.iv_2.setOnClickListener(new ImageListener(array, 1));

                        Log.e("TAG", "array: " + array.length);

                    }
                    // Four or more photos still fill only three views, but each listener passes
                    // the full array: with 5 photos, tapping the third opens page 2 of 5.
                    if (array.length >= 3) {
                        viewholder1.iv_1.setVisibility(View.VISIBLE);
                        viewholder1.iv_2.setVisibility(View.VISIBLE);
                        viewholder1.iv_3.setVisibility(View.VISIBLE);
                        String imgUrl = array[0];
                        String imgUrl_1 = array[1];
                        String imgUrl_2 = array[2];
                        Glide.with(context).load("https://image.app.example/" + imgUrl).placeholder(R.mipmap.default_product).into(viewholder1.iv_1);
                        Glide.with(context).load("https://image.app.example/" + imgUrl_1).placeholder(R.mipmap.default_product).into(viewholder1.iv_2);
                        Glide.with(context).load("https://image.app.example/" + imgUrl_2).placeholder(R.mipmap.default_product).into(viewholder1.iv_3);
                        viewholder1.iv_1.setOnClickListener(new ImageListener(array, 0));
                        viewholder1.iv_2.setOnClickListener(new ImageListener(array, 1));
                        viewholder1.iv_3.setOnClickListener(new ImageListener(array, 2));
                    }
                } else {
                    viewholder1.ll_comment_img.setVisibility(View.GONE);
                    viewholder1.iv_1.setVisibility(View.GONE);
                    viewholder1.iv_2.setVisibility(View.GONE);
                    viewholder1.iv_3.setVisibility(View.GONE);
                }
            } else {
                // A rebound holder must not keep the images of a previous comment
                viewholder1.ll_comment_img.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns 0 for a null or empty list and 1 otherwise; a list of 7 comments gives 1.
     */
    @Override
    public int getItemCount() {
        // Shows at most one comment
        return commentList != null ? (commentList.size() < 1 ? commentList.size() : 1) : 0;
    }

    /**
     * Looks up every child view once when the holder is created, so binding never calls
     * findViewById.
     */
    class Viewholder extends RecyclerView.ViewHolder {

        private CircleImageView iv_evaluate;
        private CustomTextView tv_buyer_name;
        private CustomTextView tv_evaluate_time;
        private CustomTextView tv_evaluate_des;
        private ClassifyGridView gridview;
        private LinearLayout ll_comment_img;
        private ImageView iv_1;
        private ImageView iv_2;
        private ImageView iv_3;

        public Viewholder(View root) {
            super(root);
            iv_evaluate = root.findViewById(R.id.iv_evaluate);
            tv_buyer_name = root.findViewById(R.id.tv_buyer_name);
            tv_evaluate_time = root.findViewById(R.id.tv_evaluate_time);
            tv_evaluate_des = root.findViewById(R.id.tv_evaluate_des);
            gridview = root.findViewById(R.id.gridview);
            ll_comment_img = root.findViewById(R.id.ll_comment_img);
            iv_1 = root.findViewById(R.id.iv_1);
            iv_2 = root.findViewById(R.id.iv_2);
            iv_3 = root.findViewById(R.id.iv_3);
        }
    }

    /**
     * Opens the full-size viewer on a tapped photo, carrying the comment's photo array and the
     * index to start on.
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
            // Required because context may not be an Activity; starting an activity from a
            // non-Activity context without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
