/*
 * Shows an about screen with a visible back button, a fixed title, and the app's own version name
 * read from the package manager. Tapping the back button finishes the screen.
 */
package cn.miveren.yhh.activity.my;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

public class AboutUsActivity extends BaseActivity {

	private RelativeLayout layout_title_left;
	private CustomTextView tv_title;

	private CustomTextView tv_version;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}

	@Override
	public void initView() {
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setVisibility(View.VISIBLE);
		tv_title = (CustomTextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.about_us));

		tv_version = (CustomTextView) findViewById(R.id.tv_version);
		getVersion();
	}

	/**
	 * Looks up this app's own PackageInfo with no extra flags and puts a fixed prefix plus
	 * versionName into tv_version. Only versionName reaches the screen.
	 */
	private void getVersion() {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo pi = packageManager.getPackageInfo(getPackageName(), 0);
			int versionCode = pi.versionCode;
			String versionName = pi.versionName;
			tv_version.setText("示例应用 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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
		// The back button is the only view this screen handles.
		case R.id.layout_title_left:
			finishActivity(this);
			break;
		}
	}
}
