/*
 * Shows a list of transactions in a RecyclerView using a vertical LinearLayoutManager. The list
 * holds four VoucherBean entries built from fixed arrays. The activity registers itself as the
 * adapter's item listener. Tapping any row opens LogisticsQueryActivity with the slide-from-right
 * transition.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.my.TransactionAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.fragment.home.VoucherBean;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class TransactionActivity extends BaseActivity implements
		TransactionAdapter.MyItemClickListener {

	private CustomTextView tv_title;
	private RelativeLayout layout_title_left;

	private RecyclerView rv_transaction;

	private List<VoucherBean> mDatas;
	private TransactionAdapter myAdapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction);
	}

	@Override
	public void initView() {
		//创建默认的线性LayoutManager
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setVisibility(View.VISIBLE);
		tv_title = (CustomTextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_transaction));
		
		rv_transaction = (RecyclerView) findViewById(R.id.rv_transaction);
		
		mDatas = getData();
		myAdapter = new TransactionAdapter(this,mDatas); 
		myAdapter.setOnItemClickListener(this);
		
		rv_transaction.setLayoutManager(layoutManager);
		// Tells the RecyclerView that changes to its items will not change its own size, so it can
		// skip re-measuring itself when items change.
		rv_transaction.setHasFixedSize(true);
		rv_transaction.setAdapter(myAdapter);
	}
	
	/**
	 * The three arrays are parallel: index i takes the name, icon and amount for one entry. The
	 * loop is bounded by resIds.length, so the other arrays must be at least that long. For
	 * example, i = 1 gives "商品2" with "199.98".
	 */
	private List<VoucherBean> getData() {
		List<VoucherBean> generals = new ArrayList<>();
		int resIds[] = {R.mipmap.icon_gucess_like,R.mipmap.icon_gucess_like,R.mipmap.icon_gucess_like,R.mipmap.icon_gucess_like};
		
		String names[] = {"商品1","商品2","商品3","商品4"};
		String isVoucher[] = {"99.88","199.98","79.99","88.98"};
		
	
		for (int i = 0; i < resIds.length ; i++) {
			VoucherBean general = new VoucherBean(names[i], resIds[i], isVoucher[i]);
			generals.add(general);
		}
		return generals;
    }

	@Override
	public void initListener() {
		layout_title_left.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_left:
			finishActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, int postion) {
		StartActivityUtil.startActivityFromRight(this, LogisticsQueryActivity.class);
	}
}
