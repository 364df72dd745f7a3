/*
 * Lists bank cards in a RecyclerView, one row per BankBean, showing the card's name, a masked card
 * number and its logo bitmap. onBindViewHolder reads the three values for the position into fields
 * and then fills the row from those fields, clearing any view whose value is missing. Row taps go
 * through MyViewHolder.onClick to the listener set with setOnItemClickListener, along with the
 * row's adapter position.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.BankCardBean;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

public class TestBankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<BankCardBean.BankBean> list;
    private String bankName;
    private String bankNum;
    private Bitmap bankBitmap;
    private List<String> bankList;
    private List<Bitmap> bitmapList;

    public TestBankCardAdapter(Context context,List<BankCardBean.BankBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bank_card, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myviewholder = (MyViewHolder) holder;
        // bankName, bankNum and bankBitmap are fields, not locals. When a value is empty or null,
        // the checks below clear that view so it does not keep what it showed before.
        if (list!=null && list.size()>0){
            bankName=list.get(position).getName();
            bankNum=list.get(position).getBankNum();
            bankBitmap=list.get(position).getBitmap();
            Log.e("TAG","bankBitmap: "+bankBitmap);
        }
          if (!TextUtils.isEmpty(bankName)){
              myviewholder.tv_card_name.setText(bankName);
          } else {
              myviewholder.tv_card_name.setText("");
          }
         if (!TextUtils.isEmpty(bankNum)){
             // Only the first six and last four characters are kept, around a fixed masked middle:
             // "1234567890123456" becomes "123456**    ****    3456". A number shorter than six
             // characters makes substring throw StringIndexOutOfBoundsException.
             myviewholder.tv_card_num.setText(bankNum.substring(0,6)+"**    ****    "+bankNum.substring(bankNum.length()-4,bankNum.length()));
         } else {
             myviewholder.tv_card_num.setText("");
         }

          if (bankBitmap!=null) {
              myviewholder.iv_card_logo.setImageBitmap(bankBitmap);
          } else {
              myviewholder.iv_card_logo.setImageDrawable(null);
          }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from list, so the constructor must receive a non-null list.
        return list.size();
    }

    /**
     * 定义一个item的点击事件
     */
    public OnItemClickListener mOnItemclickListener;

    public void setOnItemClickListener(OnItemClickListener onItemclickListener) {
        this.mOnItemclickListener = onItemclickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView tv_card_name;
        private TextView      tv_card_num;
        private ImageView     iv_card_logo;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_card_num = (TextView) itemView.findViewById(R.id.tv_card_num);
            tv_card_name = (CustomTextView) itemView.findViewById(R.id.tv_card_name);
            iv_card_logo = (ImageView) itemView.findViewById(R.id.iv_card_logo);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional, and with none set, taps are ignored. getAdapterPosition
            // gives the row's current place in the adapter, which can differ from the position it
            // was bound at. It is RecyclerView.NO_POSITION while a layout change is still pending.
            if (mOnItemclickListener != null) {
                mOnItemclickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
