/*
 * Binds each VoucherBean to an item_my_transaction row: a drawable resource as the picture, the
 * voucher text as the name, and the isVoucher value as the price after a ￥ sign. Taps go through
 * an optional listener set with setOnItemClickListener; without one, a tap does nothing. The list
 * is held by reference, and its size is the row count.
 */
package cn.miveren.yhh.adapter.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.fragment.home.VoucherBean;

import java.util.List;

/**
 * Transaction rows: the goods' picture, name (VoucherBean.voucher) and price (isVoucher); a tap on
 * a row goes to the listener with the row's position.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    /** Told which row was tapped. */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    private final LayoutInflater inflater;
    private final List<VoucherBean> datas;
    /**
     * May stay null. It can be set before or after rows are bound, because the click handler reads
     * this field at click time.
     */
    private MyItemClickListener listener;

    public TransactionAdapter(Context context, List<VoucherBean> datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VoucherBean bean = datas.get(position);
        holder.image.setImageResource(bean.getImage());
        holder.name.setText(bean.getVoucher());
        holder.price.setText("￥" + bean.getIsVoucher());
        // A new listener is attached on every bind, replacing the one that a recycled holder
        // carried.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time instead of the bound position, so
                    // the reported index follows inserts or removals made since the bind. It can
                    // be NO_POSITION (-1) while a layout is pending.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the three row views, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_transaction_image);
            name = (TextView) itemView.findViewById(R.id.tv_transaction_name);
            price = (TextView) itemView.findViewById(R.id.tv_transaction_price);
        }
    }
}
