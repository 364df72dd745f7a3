/*
 * Feeds a list view from a list of TestFoodBean, one row per bean, and turns each row's button
 * into a launcher for FoodDetail2. getView reuses a recycled row when the list hands one back,
 * taking its cached ViewHolder from the view tag instead of looking up the child views again. It
 * then fills the image, title, per-person text and price from the bean at that position. The
 * button's click handler copies those same four values into the intent extras "image", "name",
 * "eachother" and "price", so the detail screen has to read those keys.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.FoodDetail2;
import cn.miveren.yhh.bean.TestFoodBean;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class FoodAdapter extends BaseAdapter {
    private List<TestFoodBean> data;
    private boolean[] showControl;
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * Only the list reference is stored, so getCount and getView read whatever the caller's list
     * holds at the moment they run.
     */
    public FoodAdapter(Context context, List<TestFoodBean> data) {
        this.data = data;
        this.mContext=context;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder=null;
        if (convertView==null){
            // With a null root, the inflated row does not get layout parameters resolved against
            // the list view, and the list supplies its own parameters when it adds the row.
            convertView=layoutInflater.inflate(R.layout.item_food,null);
            holder=new ViewHolder();
            holder.iv_head= (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_title= (CustomTextView) convertView.findViewById(R.id.tv_title);
            holder.tv_each_person= (CustomTextView) convertView.findViewById(R.id.tv_each_person);
            holder.tv_cash_coupon= (CustomTextView) convertView.findViewById(R.id.tv_cash_coupon);
            holder.tv_pay_money= (CustomTextView) convertView.findViewById(R.id.tv_pay_money);
            holder.btn_panic_buy= (Button) convertView.findViewById(R.id.btn_panic_buy);
            // Storing the holder in the tag is what lets the else branch skip every findViewById
            // call on a recycled row.
            convertView.setTag(holder);

        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.iv_head.setImageResource(data.get(position).getImage());
        holder.tv_title.setText(data.get(position).getName());
        holder.tv_each_person.setText(data.get(position).getEachother());
        holder.tv_pay_money.setText(data.get(position).getPrice());
        // A new listener is set on each bind and replaces the one from the row's previous
        // position; it captures the final position, so a click reads the bean at the index the row
        // was last bound to.
        holder.btn_panic_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, FoodDetail2.class);
                intent.putExtra("image",data.get(position).getImage());
                intent.putExtra("name",data.get(position).getName());
                intent.putExtra("eachother",data.get(position).getEachother());
                intent.putExtra("price",data.get(position).getPrice());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_head;
        CustomTextView tv_title, tv_each_person, tv_cash_coupon,tv_pay_money;
        Button btn_panic_buy;
    }
}
