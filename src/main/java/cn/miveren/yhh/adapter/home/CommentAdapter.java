/*
 * Binds a list of comment entries to recycled list rows and shows each entry's image, name and
 * description. A tap on a row's delete label is forwarded to a host callback together with that
 * row's position. The callback is read when the tap happens, not when the row is bound, so a
 * listener set after rows are drawn still receives taps.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.view.CircleImageView;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<EvaluteBean> mCommentList;

    public onDeleteCommentCallback callback;

    /**
     * Replaces any earlier callback; passing null turns delete forwarding off, because the click
     * handler checks for null before calling.
     */
    public void setOnDeleteCommentClickListener(onDeleteCommentCallback callback) {

        this.callback = callback;

    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up on the
     * next refresh; the size is logged here, so a null list fails at construction.
     */
    public CommentAdapter(Context context, List<EvaluteBean> mCommentList) {
        this.context = context;
        this.mCommentList = mCommentList;
        inflater = LayoutInflater.from(context);
        Log.e("TAG", "mCommentList: " + mCommentList.size());

    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids move when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows take the
        // cached holder from the view's tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_comment_adapter, null);
            holder = new ViewHolder();

            holder.iv_evaluate = (CircleImageView) convertView.findViewById(R.id.iv_evaluate);
            holder.tv_buyer_name = (CustomTextView) convertView.findViewById(R.id.tv_buyer_name);
            holder.tv_delete = (CustomTextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_evaluate_time = (CustomTextView) convertView.findViewById(R.id.tv_evaluate_time);
            holder.tv_evaluate_des = (CustomTextView) convertView.findViewById(R.id.tv_evaluate_des);
            holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.iv_evaluate.setImageResource(mCommentList.get(position).getImage());
        holder.tv_buyer_name.setText(mCommentList.get(position).getName());
        holder.tv_evaluate_des.setText(mCommentList.get(position).getEvaluteDes());

        // A fresh listener is set on every bind so that a recycled row reports the position it now
        // shows, not the one it was created for.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {

                    callback.onDeleteComment(v, position);
                }

            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views so getView avoids repeated findViewById calls.
     */
    class ViewHolder {

        CustomTextView tv_buyer_name, tv_delete,tv_evaluate_time,tv_evaluate_des;
        ImageView iv_zan;
        CircleImageView iv_evaluate;

    }

    /**
     * Implemented by the host, which receives the tapped view and the adapter position of the
     * comment to delete.
     */
    public interface onDeleteCommentCallback {

        void onDeleteComment(View v, int position);

    }


}
