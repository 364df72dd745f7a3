/*
 * Shows one cart row per store in listConfirm, each with its own nested ChildShopCartAdapter list
 * of goods, a goods count and a price total. The totals are summed into the shared fields
 * mtotalCount and mtempTotalPrice, which getView resets at the start of every bind, so they hold
 * only the last bound store's figures. Text typed in a row's leave-message box is pushed to
 * GoPayCartActivity.saveEditData under the row position held in the EditText tag. Taps on the
 * express row go to the DistributeInterface set through setOnDistribute.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.shopcart.GoPayCartActivity;
import cn.miveren.yhh.adapter.cart.ChildShopCartAdapter;
import cn.miveren.yhh.bean.MiddleBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.AmountView;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.MyListView;

import java.util.List;

public class ParentShopCartAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** 集合对象 */
	private List<MiddleBean.StoreInfo> listConfirm;
	/**
	 * Scratch value overwritten for each goods entry during a bind.
	 */
	private int count;
	private int mtotalCount = 0;
	double mtempTotalPrice = 0;//商品的原价
	public ParentShopCartAdapter(Context context, List<MiddleBean.StoreInfo> listConfirm) {
		this.context = context;
		this.listConfirm=listConfirm;
	}

	@Override
	public int getCount() {
		return listConfirm.size();
	}

	@Override
	public Object getItem(int position) {
		return listConfirm.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		// A new row builds its Holder, which also attaches the leave-message watcher once for the
		// life of that view.
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_parent_shopcat, null);
			holder = new Holder(convertView,position);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// Without this refresh, a recycled box would save typed text under the position it was
		// first created for.
		holder.et_leave_message.setTag(position);
		//初始化数量
		mtotalCount = 0;
		mtempTotalPrice = 0;


		holder.tv_shop_name.setText(listConfirm.get(position).getName());
		String shopCode = listConfirm.get(position).getShopCode();//店铺编号为100000时隐藏店铺图标
		// A null or empty shopCode shows iv_shop. The code "100000" hides
		// it with INVISIBLE, so the space it takes is kept.
		if (!TextUtils.isEmpty(shopCode)) {
			if (shopCode.equals("100000")) {
				holder.iv_shop.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_shop.setVisibility(View.VISIBLE);
			}
		} else {
			holder.iv_shop.setVisibility(View.VISIBLE);
		}
		 List<MiddleBean.StoreInfo.GoodsInfo> goodses = listConfirm.get(position).getGoodses();
		//计算总数
		for (int i = 0; i < goodses.size(); i++) {
			count = goodses.get(i).getCount();
			double price = goodses.get(i).getPrice();

			// Adds count and count times price for each goods entry; goods of 2 at 300 and 1 at
			// 150 give 3 items and 750.0.
			mtotalCount += count;
			mtempTotalPrice += count * price;
		}

		if (goodses != null && goodses.size() > 0) {
			// A new child adapter is built on every bind of the row.
			holder.child_shopcat_lv.setAdapter(new ChildShopCartAdapter(context, goodses));
		}

		holder.tv_total_shop.setText("共" + mtotalCount + "件商品");


		// intValue drops the fraction before formatting, so a total of 750.9 is passed as 750.
		holder.tv_price_2.setText( AmountUtils.changeF2YI(new Double(mtempTotalPrice).intValue()) );

		//快递方式
		holder.rl_express.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set the tap does nothing; the click listener is replaced on
				// every bind, so the reported position is the row now shown.
				if(mInterface!=null){
					mInterface.onDistribute(v, position);
				}
			}
		});
		return convertView;
	}
	class Holder {
		CustomTextView tv_shop_name;
		/** 店铺里商品 */
		MyListView child_shopcat_lv;
		/** 共多少件商品 */
		CustomTextView tv_total_shop,tv_price_2;
		EditText et_leave_message;
		RelativeLayout rl_express;
		AmountView mAmountView;
		ImageView iv_shop;
		public Holder(View convertView,int position) {
			rl_express = (RelativeLayout)convertView.findViewById(R.id.rl_express);
			tv_shop_name = (CustomTextView)convertView.findViewById(R.id.tv_shop_name);
			child_shopcat_lv = (MyListView)convertView.findViewById(R.id.child_shopcat_lv);
			tv_total_shop = (CustomTextView)convertView.findViewById(R.id.tv_total_shop);
			tv_price_2 = (CustomTextView)convertView.findViewById(R.id.tv_price_2);
			et_leave_message = (EditText)convertView.findViewById(R.id.et_leave_message);
			mAmountView = (AmountView)convertView.findViewById(R.id.amount_view);
			// The tag carries the row position to the TextSwitcher. It is set here and set again
			// each time getView binds the row.
			et_leave_message.setTag(position);
			et_leave_message.addTextChangedListener(new TextSwitcher(this));
			iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);

		}
	}
	class TextSwitcher implements TextWatcher {
		private Holder holder;
		public TextSwitcher(Holder holder){
			this.holder = holder;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// The tag holds a boxed Integer position. The context cast requires this adapter to be
			// created with a GoPayCartActivity, or typing throws ClassCastException.
			int position = (int) holder.et_leave_message.getTag();
			((GoPayCartActivity)context).saveEditData(position,s.toString());
		}

	}

	public void setOnDistribute(DistributeInterface mInterface) {
		this.mInterface = mInterface;
	}

	public DistributeInterface mInterface;
	public interface DistributeInterface {
		public void onDistribute(View v,int position);
	}
}
