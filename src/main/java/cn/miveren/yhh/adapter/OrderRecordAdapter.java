/*
 * Binds OrderRecordBean.DataBean payment records to item_order_record rows, reusing views through
 * a ViewHolder kept in the tag. Each row shows the payment type label, merchant name, amount,
 * finish time and a masked bank card number.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.OrderRecordBean;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.view.CustomTextView;

import java.util.List;

/**
 * 收款记录
 */
public class OrderRecordAdapter extends BaseAdapter {
	private List<OrderRecordBean.DataBean> data;

	private Context mContext;
	private LayoutInflater layoutInflater;

	public OrderRecordAdapter(Context context, List<OrderRecordBean.DataBean> data) {
		this.data = data;
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);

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
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 普通布局
		final ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_order_record, null);
			holder = new ViewHolder();

			holder.tv_flag = (CustomTextView) convertView.findViewById(R.id.tv_flag);
			holder.tv_name = (CustomTextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (CustomTextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (CustomTextView) convertView.findViewById(R.id.tv_time);
			holder.tv_card_num = (CustomTextView) convertView.findViewById(R.id.tv_card_num);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String type = data.get(position).getType();
		// Types "1", "2" and "3" map to the three labels. Any other or empty type leaves tv_flag
		// as it was, so a recycled row keeps its previous label.
		if (!TextUtils.isEmpty(type) && type.equals("1")) {
			holder.tv_flag.setText("在线支付");
		} else if (!TextUtils.isEmpty(type) && type.equals("2")) {
			holder.tv_flag.setText("主扫");
		} else if (!TextUtils.isEmpty(type) && type.equals("3")) {
			holder.tv_flag.setText("被扫");
		}
		String cardNum = data.get(position).getBankcardBin();
		Log.e("TAG", "付款人姓名：" + data.get(position).getMchntName() + " , 金额：" + data.get(position).getAmount());
		holder.tv_name.setText(data.get(position).getMchntName());
		double amount = data.get(position).getAmount();
		Double aDouble = new Double(amount);
		if (aDouble != null) {
			// The amount uses Double's own string form, so 12.5 displays as "金额：  ￥12.5" without
			// padding to two decimals.
			holder.tv_price.setText("金额：  ￥" + aDouble);
		} else {
			holder.tv_price.setText("金额：  ￥0.00");
		}

		// finishTime is parsed with Long.valueOf, which throws NumberFormatException when it is
		// not a decimal number.
		holder.tv_time.setText("交易时间：  " + TimeUtil.getTime(Long.valueOf(data.get(position).getFinishTime())));
		// Keeps the first six and last four characters, so "1234567890123456" becomes "123456**
		// ****    3456". cardNum needs at least six characters, or substring throws.
		holder.tv_card_num.setText("银行卡：  " + cardNum.substring(0, 6) + "**    ****    " + cardNum.substring(cardNum.length() - 4, cardNum.length()));

		return convertView;
	}

	class ViewHolder {
		CustomTextView tv_flag, tv_name, tv_price, tv_time, tv_card_num;
	}


}
