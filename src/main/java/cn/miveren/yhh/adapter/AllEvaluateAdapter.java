/*
 * Turns a list of AllEvaluateBean reviews into list rows. getView inflates item_all_evaluate once
 * for each new row and caches its child views in a ViewHolder stored as the view tag. It then
 * fills the avatar, name, time and text from the bean at that position, and a content-image flag
 * decides whether the picture grid and the follow-up review block appear. Taps on the comment or
 * like areas are forwarded, with the row position, to the EvaluateCallBack and ZanCallBack
 * registered through setOnEvaluate and setOnZan. While no callback is registered, those taps do
 * nothing.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.classification.AllEvaluateBean;
import cn.miveren.yhh.adapter.home.GridViewEvaluateAdapter2;
import cn.miveren.yhh.view.CircleImageView;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class AllEvaluateAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Backing list read by getCount, getItem and getView. The adapter keeps the caller's list
     * object, so after changing it the caller needs notifyDataSetChanged for rows to update.
     */
    private List<AllEvaluateBean> evaluteList;

    private Context context;

    /**
     * Scratch field overwritten on every getView call with the bean being bound. Click listeners
     * capture position, not this field, so later binds do not change what an earlier row reports.
     */
    private AllEvaluateBean allEvaluateBean;

    public AllEvaluateAdapter(Context context, List<AllEvaluateBean> evaluteList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.evaluteList = evaluteList;
    }

    @Override
    public int getCount() {
        return evaluteList.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay attached to an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the row is inflated and every
        // child is looked up once. Otherwise the holder saved on the recycled view is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_all_evaluate, null);
            holder = new ViewHolder();
            holder.iv_evaluate = (CircleImageView) convertView.findViewById(R.id.iv_evaluate);
            holder.tv_buyer_name = (CustomTextView) convertView.findViewById(R.id.tv_buyer_name);
            holder.tv_evaluate_time = (CustomTextView) convertView.findViewById(R.id.tv_evaluate_time);
            holder.tv_evaluate_des = (CustomTextView) convertView.findViewById(R.id.tv_evaluate_des);
            holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
            holder.rl_review = (RelativeLayout) convertView.findViewById(R.id.rl_review);
            holder.tv_review = (CustomTextView) convertView.findViewById(R.id.tv_review);
            holder.tv_evaluate_2 = (CustomTextView) convertView.findViewById(R.id.tv_evaluate_2);
            holder.tv_brower_time = (CustomTextView) convertView.findViewById(R.id.tv_brower_time);
            holder.layout_comment = (RelativeLayout) convertView.findViewById(R.id.layout_comment);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.tv_comment = (CustomTextView) convertView.findViewById(R.id.tv_comment);
            holder.layout_zan = (RelativeLayout) convertView.findViewById(R.id.layout_zan);
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            holder.tv_zan = (CustomTextView) convertView.findViewById(R.id.tv_zan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind writes all of the text and image fields, so values left from the row's
        // previous item are replaced.
        allEvaluateBean = evaluteList.get(position);
        // getImage supplies a drawable resource id, since setImageResource takes a resource id and
        // not a URL.
        holder.iv_evaluate.setImageResource(allEvaluateBean.getImage());
        holder.tv_buyer_name.setText(allEvaluateBean.getName());
        holder.tv_evaluate_time.setText(allEvaluateBean.getEvaluateTime());
        holder.tv_evaluate_des.setText(allEvaluateBean.getEvaluteDes());

        String contentImageFlag = allEvaluateBean.getContentImageFlag();
        // Only the flag value "2" shows the picture grid and the follow-up review block. Any other
        // value, including empty or null, hides them.
        if (!TextUtils.isEmpty(contentImageFlag) && contentImageFlag.equals("2")) {
            // Views are set VISIBLE explicitly because a recycled row may have been hidden by the
            // else branch for an earlier item.
            holder.gridview.setVisibility(View.VISIBLE);
            // A new grid adapter is built on each bind from the full evaluteList.
            GridViewEvaluateAdapter2 gridViewEvaluateAdapter = new GridViewEvaluateAdapter2(context, evaluteList);
            holder.gridview.setAdapter(gridViewEvaluateAdapter);
            holder.rl_review.setVisibility(View.VISIBLE);
            holder.tv_brower_time.setVisibility(View.VISIBLE);
            holder.tv_evaluate_2.setText(allEvaluateBean.getReviewDes());
            holder.tv_brower_time.setText(allEvaluateBean.getBrowseTime());
        } else {
            // Hiding these keeps a recycled row from showing the grid and review of an earlier
            // flag-"2" item. The review texts keep their old values but stay invisible.
            holder.gridview.setVisibility(View.GONE);
            holder.rl_review.setVisibility(View.GONE);
            holder.tv_brower_time.setVisibility(View.GONE);
        }
        /**
         * 点击评论
         */
        holder.layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are reattached on every bind with this bind's position, so a recycled
                // row reports its current index. The callback field is read at tap time, so
                // registering it after the list is shown still works.
                if (evaluatecallBack != null) {
                    evaluatecallBack.onEvaluate(view, position);
                }

            }
        });
        // The icon and the label carry the same logic as the container, so a tap on any of the
        // three reaches onEvaluate with the same position.
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (evaluatecallBack != null) {
                    evaluatecallBack.onEvaluate(view, position);
                }
            }
        });

        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (evaluatecallBack != null) {
                    evaluatecallBack.onEvaluate(view, position);
                }

            }
        });
        /**
         * 点赞
         */
        holder.layout_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like taps follow the same pattern: the container, icon and label all forward to
                // onZan with this row's position, and nothing happens while zanCallBack is null.
                if (zanCallBack != null) {
                    zanCallBack.onZan(view, position);
                }
            }
        });
        holder.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zanCallBack != null) {
                    zanCallBack.onZan(view, position);
                }
            }
        });

        holder.tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zanCallBack != null) {
                    zanCallBack.onZan(view, position);
                }

            }
        });

        // Either a fresh inflation or the recycled convertView, now holding this position's data.
        return convertView;
    }

    /**
     * Public, and also settable through setOnEvaluate. While it is null, comment taps are ignored.
     */
    public EvaluateCallBack evaluatecallBack;

    public ZanCallBack zanCallBack;

    public void setOnEvaluate(EvaluateCallBack callBack) {
        this.evaluatecallBack = callBack;
    }

    /**
     * Receives the tapped view, which may be the container, the icon or the label, and the adapter
     * position of the row.
     */
    public interface EvaluateCallBack {
        void onEvaluate(View view, int position);
    }

    public void setOnZan(ZanCallBack callBack) {
        this.zanCallBack = callBack;
    }

    /**
     * Same contract as EvaluateCallBack, but for like taps.
     */
    public interface ZanCallBack {
        void onZan(View view, int position);
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is inflated.
     */
    class ViewHolder {

        private CircleImageView iv_evaluate;
        private CustomTextView tv_buyer_name;
        private CustomTextView tv_evaluate_time;
        private CustomTextView tv_evaluate_des;
        private GridView gridview;
        private RelativeLayout rl_review;
        private CustomTextView tv_review;
        private CustomTextView tv_evaluate_2;
        private CustomTextView tv_brower_time;
        private RelativeLayout layout_comment;
        private ImageView iv_comment;
        private CustomTextView tv_comment;

        private RelativeLayout layout_zan;
        private ImageView iv_zan;
        private CustomTextView tv_zan;
    }
}
