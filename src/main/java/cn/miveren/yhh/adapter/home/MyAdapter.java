/*
 * A RecyclerView adapter that creates one item_commodity row per HomeSixList entry in mDatas. The
 * row count follows the list size. The holder only wraps the inflated root, so rows keep what the
 * layout file defines and no fields are set from the data.
 */
package cn.miveren.yhh.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.HomeSixList;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private List<HomeSixList> mDatas;

    public MyAdapter(Context context, List<HomeSixList> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_* attributes from the XML are
        // not applied against the RecyclerView.
        View root=inflater.inflate(R.layout.item_commodity,null);
        Viewholder viewholder=new Viewholder(root);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder=(Viewholder)holder;

    }

    @Override
    public int getItemCount() {
        // Reads the caller's list on every call, so changes to it appear after a notify call.
        return mDatas.size();
    }

    class Viewholder extends RecyclerView.ViewHolder{

        private TextView Title,Text;
        private ImageView imageView;

        public Viewholder(View root) {
            super(root);
        }
    }
}
