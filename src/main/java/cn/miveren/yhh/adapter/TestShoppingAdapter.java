/*
 * Fills a ListView of selectable cards; each row shows a TestBean2's image resource and name, and
 * at most one row carries a check mark. setTag supplies a mode and a selected position. In mode 2
 * the row at that position shows the checked icon and, each time it is drawn, writes "Y" and its
 * position through PrefUtils. The list has to be redrawn after setTag for a new selection to
 * appear.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.TestBean2;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class TestShoppingAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;


    private List<TestBean2> threeLists;

    private int tag;
    public void setTag(int s, int NaDayPostion) {
        tag = s;
        NowDay=NaDayPostion;
    }
    private int NowDay;
    public TestShoppingAdapter(Context context, List<TestBean2> threeLists) {
    this.threeLists = threeLists;
        mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 缓存类，存放item中的各个控件
     */
    class ViewHolder {
        ImageView mImageView;
        ImageView iv_check;
        CustomTextView mTextView;
        CustomTextView mTextView2;
    }

    @Override
    public int getCount() {
        return threeLists.size();
    }

    @Override
    public Object getItem(int position) {
        return threeLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //复用convertView
        //缓存类
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_select_card, null);
            holder = new ViewHolder();
            //得到各个控件对象
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.mTextView = (CustomTextView) convertView.findViewById(R.id.tvContent);
            holder.mTextView2 = (CustomTextView) convertView.findViewById(R.id.tvContent2);

            //设置Tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        //设置数据
        holder.mImageView.setImageResource(threeLists.get(position).getCardImage());
        holder.mTextView.setText(threeLists.get(position).getCardName());

        // After setTag(2, 3) only the row at position 3 is checked, and after setTag(1, 3) no row
        // is. Both branches set visibility and image, so a recycled row never keeps another row's
        // check state.
        if (tag == 2 && NowDay == position){
            holder.iv_check.setVisibility(View.VISIBLE);
            holder.iv_check.setImageResource(R.mipmap.checkedaddress);

            PrefUtils.putString(mContext,"key","Y");
            PrefUtils.putString(mContext,"position",position+"");

        }else {
            holder.iv_check.setVisibility(View.GONE);
            holder.iv_check.setImageResource(R.mipmap.nocheckedaddress);

        }

        return convertView;
    }
}
