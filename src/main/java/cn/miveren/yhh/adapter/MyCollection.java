/*
 * Binds a list of MyCollectionBean.DataBean items to rows of item_my_collection, reusing each
 * inflated row through a ViewHolder kept in the view's tag. Each bind fills in the title,
 * collector count, price and first product image, and picks stock labels from productNum. The
 * public flage field decides on every bind whether row checkboxes show. A checkbox click flips the
 * bean's isCheck and reports the row through the CheckInterface given to setCheckInterface, which
 * has to be set before any click because it is called without a null check.
 */
package cn.miveren.yhh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.CollectionBean;
import cn.miveren.yhh.bean.MyCollectionBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyCollection extends BaseAdapter {
	private Context mContext;
	private List<MyCollectionBean.DataBean> list;
	private LayoutInflater mInflater;
	private List<CollectionBean> mDatas;//每组元素
	private CheckInterface checkInterface;
	/**
	 * Read only in getView, so after changing it the list must bind its rows again, for example
	 * through notifyDataSetChanged, before the checkboxes appear or hide.
	 */
	public boolean flage = false;

	public MyCollection(Context mContext, List<MyCollectionBean.DataBean> list) {
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (convertView == null) {
			// Runs only when the list offers no view to recycle; the holder built here is stored
			// as the tag so later binds skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.item_my_collection, null);
			holder = new ViewHolder();
			holder.single_checkBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);
			holder.goods_name = (CustomTextView) convertView.findViewById(R.id.goods_name);
			holder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
			holder.collection_num = (CustomTextView) convertView.findViewById(R.id.collection_num);
			holder.tv_cell_out = (CustomTextView) convertView.findViewById(R.id.tv_cell_out);
			holder.goods_price = (CustomTextView) convertView.findViewById(R.id.goods_price);
			holder.tv_text2 = (CustomTextView) convertView.findViewById(R.id.tv_text2);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyCollectionBean.DataBean dataBean = list.get(position);
		if (dataBean != null) {
			holder.goods_name.setText(dataBean.getTitle());
			// An empty or null colsum shows 0 collectors; a colsum of "12" shows "12人收藏".
			holder.collection_num.setText(!TextUtils.isEmpty(dataBean.getColsum()) ? dataBean.getColsum() + "人收藏" : "0人收藏");
			holder.goods_price.setText("￥" + AmountUtils.changeF2YI(dataBean.getCurrentPrice()));
			String productImg = dataBean.getProductImg();
			// Only the first comma-separated entry is loaded: for "a.jpg,b.jpg" each pass of the
			// loop loads a.jpg, behind the fixed host prefix, into the same ImageView.
			String[] strImg = productImg.split(",");
			if (strImg != null && strImg.length > 0) {
				for (int i = 0; i < strImg.length; i++) {
					String img = strImg[0];
					Glide.with(mContext).load("https://image.shop.example/" + img).placeholder(R.mipmap.default_product).into(holder.goods_image);
				}
			}
			String productNum = dataBean.getProductNum();
			int parseInt = Integer.parseInt(productNum);
			// productNum arrives as text and is parsed above; 1 to 9 shows tv_cell_out, while 0
			// hides it and shows tv_text2 instead. A value of 10 or more, or below 0, hides both.
			if (parseInt > 0 && parseInt < 10) {
				holder.tv_cell_out.setVisibility(View.VISIBLE);
			} else {
				holder.tv_cell_out.setVisibility(View.GONE);
			}

			if (parseInt == 0) {
				holder.tv_text2.setVisibility(View.VISIBLE);
			} else {
				holder.tv_text2.setVisibility(View.GONE);
			}

			if (flage) {
				holder.single_checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.single_checkBox.setVisibility(View.GONE);
			}
			// Set on every bind because a recycled row still carries the previous item's check
			// state; setChecked does not fire the click listener below.
			holder.single_checkBox.setChecked(dataBean.isCheck);
			// A fresh listener replaces the recycled row's old one, so the captured position and
			// dataBean are those of the row now shown.
			holder.single_checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dataBean.isCheck) {
						dataBean.isCheck = false;
					} else {
						dataBean.isCheck = true;
					}
					checkInterface.checkGroup(position, dataBean.isCheck);
				}
			});

		}
		return convertView;
	}


	class ViewHolder {
		public TextView textTitle;
		public TextView textDesc;
		public CheckBox checkboxOperateData;
		public CheckBox single_checkBox;
		CustomTextView goods_name, tv_cell_out, collection_num;
		CustomTextView goods_price;
		CustomTextView tv_text2;
		ImageView goods_image;
	}

	/*interface*/
	public interface CheckInterface {
		/**
		 * 组选框状态改变触发的事件
		 *
		 * @param position 组元素位置
		 * @param isChecked 组元素选中与否
		 */
		public void checkGroup(int position, boolean isChecked);
	}

	/**
	 * 设置商品选中状态
	 *
	 * @param checkInterface
	 */
	public void setCheckInterface(CheckInterface checkInterface) {
		this.checkInterface = checkInterface;
	}

}
