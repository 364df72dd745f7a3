/*
 * Shows the message centre with two entries, each marked by a count badge in its top-right corner.
 * The badges show the fixed counts "9" and "3". Each badge is attached to TipsView, so it can be
 * dragged: finishing a drag shows a toast, and cancelling one makes the entry row visible again.
 * Tapping the first entry opens TransactionActivity and tapping the second opens NoticeActivity,
 * both with the slide-from-right transition.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.CustomTextView;

import code.qiao.com.tipsview.TipsView;

import com.jauker.widget.BadgeView;

public class NewsActivity extends BaseActivity {
	
	private CustomTextView tv_title;
	private RelativeLayout layout_title_left;
	
	private LinearLayout ll_order_1,ll_order_2;
	
	private ImageView iv_notice,iv_notice2,iv_logistics;
	
	private RelativeLayout rl_logistics;
	
	private LinearLayout ll_notice,ll_notice2,ll_logistics;
	private CustomTextView tv_notice,tv_notice2,tv_logistics;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
	}

	@Override
	public void initView() {
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setVisibility(View.VISIBLE); 
		tv_title = (CustomTextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_news));
		
		ll_order_1 = (LinearLayout) findViewById(R.id.ll_order_1);
		ll_order_2 = (LinearLayout) findViewById(R.id.ll_order_2);
		
		// The badge is attached to the row layout itself and pinned to its top-right corner, with
		// a 10 left margin.
		BadgeView badgeView1 = new BadgeView(NewsActivity.this);
		badgeView1.setTargetView(ll_order_1);
		badgeView1.setBadgeMargin(10, 0, 0, 0);
		badgeView1.setBadgeGravity(Gravity.TOP
				| Gravity.RIGHT);
		badgeView1.setText("9");
		
		BadgeView badgeView2 = new BadgeView(NewsActivity.this);
		badgeView2.setTargetView(ll_order_2);
		badgeView2.setBadgeMargin(10, 0, 0, 0);
		badgeView2.setBadgeGravity(Gravity.TOP
				| Gravity.RIGHT);
		badgeView2.setText("3");
		
		// Both TipsView hookups are the same except for the row. onCancel re-shows only the row
		// that owns the dragged badge.
		TipsView.create(NewsActivity.this).attach(
				badgeView1, new TipsView.DragListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete() { // 拖动结束，显示成功
						Toast.makeText(NewsActivity.this, "消息阅读已全部查看...",
								Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onCancel() {
						ll_order_1.setVisibility(View.VISIBLE);
					}
				});
		
		TipsView.create(NewsActivity.this).attach(
				badgeView2, new TipsView.DragListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete() { // 拖动结束，显示成功
						Toast.makeText(NewsActivity.this, "消息阅读已全部查看...",
								Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onCancel() {
						ll_order_2.setVisibility(View.VISIBLE);
					}
				});

        
	}

	@Override
	public void initListener() {
        layout_title_left.setOnClickListener(this);
        ll_order_1.setOnClickListener(this);
        ll_order_2.setOnClickListener(this);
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
		case R.id.ll_order_1:
			StartActivityUtil.startActivityFromRight(this,TransactionActivity.class);
			break;
		case R.id.ll_order_2:
			StartActivityUtil.startActivityFromRight(this,NoticeActivity.class);
			break;

		default:
			break;
		}
	}

}
