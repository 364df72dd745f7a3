/*
 * A popup offering camera and album choices that spans the screen width at a fixed height. The
 * caller passes one click listener shared by both items, so it must tell them apart by the clicked
 * view's id. Showing and dismissing the popup are left to the caller.
 */
package cn.miveren.yhh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.util.DensityUtil;
import cn.miveren.yhh.util.ScreenUtils;

public class ShowPicPop extends PopupWindow {
	private View mMenuView;
	private final CustomTextView tv_camera;
	private final CustomTextView tv_album;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_cancal;
	private RelativeLayout rl_camera;



	@SuppressLint("InflateParams")
	public ShowPicPop(Context context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout's own root size is not applied, which is why width and
		// height are set explicitly below.
		mMenuView = inflater.inflate(R.layout.dialog_camera_activity, null);

		this.setContentView(mMenuView);

		// Both item fields are final and assigned only here, so the shared listener is attached
		// once per popup.
		tv_camera = (CustomTextView) mMenuView.findViewById(R.id.tv_camera);
		tv_album = (CustomTextView) mMenuView.findViewById(R.id.tv_album);
		// 设置按钮监听
		tv_camera.setOnClickListener(itemsOnClick);
		tv_album.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow弹出窗体的宽
		int width = ScreenUtils.getScreenWidth(context);
		// The width comes from the current screen width when the popup is built and does not
		// follow later rotation.
		this.setWidth(width);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(DensityUtil.dip2px(context,180));
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
}
