/*
 * Shows the user's footprint pages as tabs in a ViewPager and adds an edit mode with select-all
 * and delete. getInitData and getData store a list of ShoppingCartBean and its FootprintAdapter
 * supplied by the caller. The select-all checkbox and the delete button then work only on that
 * stored list and adapter. Toggling edit mode shows or hides the bottom bar and posts an
 * EventEditBean on the default EventBus, so subscribers elsewhere can react. Deletion asks for
 * confirmation first, then removes the chosen items from the stored list and refreshes the
 * adapter.
 */
package cn.miveren.yhh.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.my.FootprintAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.ShoppingCartBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.my.footprint.FragmentFootprintFactory;
import cn.miveren.yhh.util.CommonUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyFootprintActivity extends BaseActivity {
	
	/**
	 * The list and adapter last passed to getInitData or getData. They stay null until one of
	 * those is called, which is why the delete path checks saveList for null.
	 */
	private FootprintAdapter saveAdapter;
    private List<ShoppingCartBean> saveList;
    private CustomTextView btnEdit;
    private CustomTextView tv_delete_commodity;
    /**
     * True while edit mode is on. Each click on rl_edit flips it, so the mode alternates on every
     * tap.
     */
    private boolean flag = false ;
    private LinearLayout rl_bottom;
    private RelativeLayout rl_edit;
    CheckBox ckAll;
	private CustomTextView tv_title;
	private RelativeLayout layout_title_left;
	
	private TabPageIndicator indicator;
	private ViewPager viewPager;
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set here because initView looks up its views by id and would find
		// nothing without it.
		setContentView(R.layout.activity_my_footprint);
	}

	
	
	@Override
	public void initView() {
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setVisibility(View.VISIBLE); 
		tv_title = (CustomTextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_footprint));
		
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// The number of pages and their titles come from the tab_footprint string array held by
		// BasePagerAdapter. The indicator is bound only after the pager has its adapter, so it can
		// read those titles.
		BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);

		// 设置tab属性
		setTabPagerIndicator();
		
		rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
		rl_edit.setVisibility(View.VISIBLE);
		btnEdit = (CustomTextView) findViewById(R.id.bt_header_right);
        ckAll = (CheckBox) findViewById(R.id.ck_all);
        tv_delete_commodity = (CustomTextView) findViewById(R.id.tv_delete_commodity);
	}

	/**
	 * 修改tab属性
	 */
	private void setTabPagerIndicator() {
		// The divider uses ARGB "#00000000", whose alpha is zero, so it is fully transparent.
		// Padding and text size are given in dp and sp and converted to pixels for the current
		// screen.
		indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_NOSAME);
		indicator.setDividerColor(Color.parseColor("#00000000"));
		indicator.setDividerPadding(CommonUtils.dip2px(BaseApplication.getContext(), 10));
		indicator.setIndicatorColor(Color.parseColor("#F07723"));
		indicator.setTextColorSelected(Color.parseColor("#F07723"));
		indicator.setTextColor(Color.parseColor("#000000"));
		indicator.setTextSize(CommonUtils.sp2px(BaseApplication.getContext(), 16));
	}

	/**
	 * Resets the select-all box and hides the header edit button.
	 */
	public void statistics() {
        ckAll.setChecked(false);
        btnEdit.setVisibility(View.GONE);
    }
	
	public void getInitData(List<ShoppingCartBean> shoppingCartBeanList, FootprintAdapter notifyDataAdapter) {
        saveList = shoppingCartBeanList;
        saveAdapter = notifyDataAdapter;
    }
	
	/**
	 * Stores the list and adapter like getInitData, and also syncs the select-all box. A num of
	 * "1" ticks the box and any other string clears it. num must not be null, because equals is
	 * called on it.
	 */
	public void getData(FootprintAdapter notifyDataAdapter, List<ShoppingCartBean> shoppingCartBeanList, String num) {
        saveList = shoppingCartBeanList;
        saveAdapter = notifyDataAdapter;
        if (num.equals("1")){
            ckAll.setChecked(true);
        } else {
            ckAll.setChecked(false);
        }
        
    }
	
	@Override
	public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        ckAll.setOnClickListener(this);
        tv_delete_commodity.setOnClickListener(this);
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
		case R.id.tv_delete_commodity:
            // Gathers every item marked as chosen. The dialog opens only when at least one item is
            // chosen; a null list or no chosen items shows a prompt to pick items instead.
            if (saveList != null){
                List<ShoppingCartBean> tempDeletelist = new ArrayList<>();
                for (ShoppingCartBean shoppingCartBean:saveList){
                    boolean choosed = shoppingCartBean.isChoosed();
                    if (choosed){
                        tempDeletelist.add(shoppingCartBean);
                    }
                }
                if (tempDeletelist != null && tempDeletelist.size() > 0) {
                    showDeleteCommodityDialog(saveList, tempDeletelist);
                }else {
                    UiUtils.showToast("请选择要删除的商品!");
                }
            }else {
                UiUtils.showToast("请选择要删除的商品!");
            }
            break;
		case R.id.ck_all:
            // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
            // gives the new state. Every item is set to match that state and the adapter is
            // redrawn once. A null or empty list leaves everything unchanged.
            if (saveList != null && saveList.size() != 0) {
                if (ckAll.isChecked()) {
                    for (int i = 0; i < saveList.size(); i++) {
                        saveList.get(i).setChoosed(true);
                    }
                    saveAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < saveList.size(); i++) {
                        saveList.get(i).setChoosed(false);
                    }
                    saveAdapter.notifyDataSetChanged();
                }
            }
        	
            break;
		case R.id.rl_edit:
            // Entering edit mode posts flag "1" and shows the bottom delete bar. Leaving edit mode
            // posts flag "2" and hides the bar. For example, two taps go "1", then "2".
            flag = !flag;
            if (flag) {
                btnEdit.setText("完成");
                rl_bottom.setVisibility(View.VISIBLE);
                EventEditBean editBean = new EventEditBean();
                editBean.setEditFlag("1");
                EventBus.getDefault().post(editBean);
            } else {
                btnEdit.setText("编辑");
                rl_bottom.setVisibility(View.GONE);
                EventEditBean editBean = new EventEditBean();
                editBean.setEditFlag("2");
                EventBus.getDefault().post(editBean);
            }
            break;

        default:
            break;
		}
	}
	
	/**
	 * The left button confirms and the right button only closes the dialog. The title view is
	 * hidden, so only the message shows.
	 */
	private void showDeleteCommodityDialog(final List<ShoppingCartBean> shoppingCartBeanList, final List<ShoppingCartBean> tempDeletelist) {
        CommonDialog.showCustomConfirmDialog(MyFootprintActivity.this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View customView) {

                TextView title = (TextView) customView.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                final TextView message = (TextView) customView.findViewById(R.id.dialog_common_message);
                final TextView left = (TextView) customView.findViewById(R.id.dialog_common_left);
                left.setVisibility(View.VISIBLE);
                final TextView right = (TextView) customView.findViewById(R.id.dialog_common_right);
                message.setText(getResources().getString(R.string.confirm_delete_commodity));

                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list passed in is the stored saveList itself, so removeAll changes
                        // the stored data directly. removeAll matches items by equals. When every
                        // item is removed, the select-all box is cleared as well.
                        shoppingCartBeanList.removeAll(tempDeletelist);
                        if (shoppingCartBeanList.size() == 0) {
                            ckAll.setChecked(false);
                        }
                        btnEdit.setText("管理");
                        saveAdapter.notifyDataSetChanged();
                        ToastUtils.showMyToast(MyFootprintActivity.this, 0, "删除成功!");
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }
	
	/**
	 * Supplies one fragment per tab from FragmentFootprintFactory by position.
	 * FragmentStatePagerAdapter saves the state of fragments that go off screen and removes them,
	 * and getItem recreates a fragment when its tab is needed again.
	 */
	class BasePagerAdapter extends FragmentStatePagerAdapter {

		String[] titles = CommonUtils.getStringArray(R.array.tab_footprint);

		public BasePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentFootprintFactory.createFootprintFragment(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}
	

}
