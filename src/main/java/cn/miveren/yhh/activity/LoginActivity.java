/*
 * Runs the plain phone-and-password login screen, and when started with the extra "versionFlag"
 * equal to "1" it also runs the in-app upgrade check. A login POST stores the returned user data
 * and token in PrefUtils, and then a bank-card request reads them back to save the first card's
 * bin. The upgrade path asks the version service whether a newer build exists and shows either an
 * optional or a forced dialog, based on the "control" value. It then downloads the APK with a
 * progress dialog and starts the installer only if the file's package name and signatures match
 * the installed app. The fields vpData, newVersionUrl, versionName and pd are shared between these
 * asynchronous callbacks.
 */
package cn.miveren.yhh.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.login.N_ForgetLoginPwd;
import cn.miveren.yhh.activity.login.N_RegisterActivity;
import cn.miveren.yhh.baidu.MapPositioning;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.BankListBean;
import cn.miveren.yhh.bean.LoginBean;
import cn.miveren.yhh.bean.VCode_Bean2;
import cn.miveren.yhh.bean.VersonBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.ApkUpdateUtils;
import cn.miveren.yhh.util.CheckPermissionUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.UiUtils;
import cn.miveren.yhh.util.ValidateUtil;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 普通登录
 */

public class LoginActivity extends BaseActivity {

	private RelativeLayout layout_title_left, rl_pwd_error;
	private CustomTextView tv_title, regist, fingmima;
	private CustomEditText tv_phone, tv_pwd;
	private Button btn_login;
	private Intent intent;
	private String mPhone, mPwd;
	private CustomTextView tv_version;
	private ImageView iv_center_posi, iv_clear;
	private int versionCode;
	private String versionName;
	/**
	 * Latest version data from the version service; canUpdate0/canUpdate1 read it to build the
	 * download URL.
	 */
	private VersonBean.DataBean vpData;       //版本更新内容
	/**
	 * Download progress dialog; created in the download's onStart and used by onLoading, onSuccess
	 * and onFailure.
	 */
	private ProgressDialog pd;
	private String versionFlag;//刚进首页的时候判断是否需要升级
	private String binNum,acpToken;
	/**
	 * Result of the last network check made when the login button was pressed.
	 */
	private boolean checkNetFlag;
	/**
	 * Card list from the last successful bank-card response; only its first entry is stored.
	 */
	private List<BankListBean.DataBean> listDatas;
	//=====================地图
	private LatLng currentPt;
	private float mapZoom = 19;// 地图级别
	private double latitude;// 当前纬度
	private double longitude;// 当前经度
	private String city;// 城市
	private GeoCoder mGeoCoder;
	private PoiSearch mPoiSearch;
	MapView mMapView;
	private BaiduMap mBaiduMap;
	private MapPositioning mMapPositioning;
	private String addressBig;// 大地址搜索
	private String addressSmall;// 小地址
	private ProgressDialog mProgressDialog;
	/**
	 * Download address built as url + "yhh" + version + ".apk"; with url "X/" and version "2.1.0"
	 * it becomes "X/yhh2.1.0.apk".
	 */
	private String newVersionUrl;
	private String allBinNum;
	private String showEditAddFlag;
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_mark);
	/**
	 * Installed APK size in MB, with two decimals; stays null if getApkSize fails.
	 */
	private BigDecimal apkSize;
	/**
	 * Raw installed APK size in bytes, as read by getApkSize.
	 */
	private int size;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Permissions are requested as soon as the layout is set, before any upgrade check or
		// login can run.
		initPermission();
	}

	/**
	 * 检查用户手动给APP赋予的权限
	 */
	private void initPermission() {
		//需要检查的权限数组
		String[] permissions = CheckPermissionUtils.checkPermission(this);

		// An empty array means every checked permission is already granted, so no dialog is shown;
		// request code 100 tags the request.
		if (permissions.length != 0) {
			//没有开启，则申请授权
			ActivityCompat.requestPermissions(this,permissions, 100);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the launch extra on each resume, so the forced-upgrade check repeats every time
		// the screen comes back while the flag is "1".
		String versionFlag = getIntent().getStringExtra("versionFlag");
		if (!TextUtils.isEmpty(versionFlag) && versionFlag.equals("1")) {
			// getVersion must run before checkUpdate2 so that the request carries the installed
			// versionName instead of null.
			getApkSize();
			getVersion();
			checkUpdate2();

		}
		// Always runs, flag or not, so the version label is refreshed on each resume; it needs
		// tv_version to have been found in initView.
		getVersion2();
	}

	private void getVersion2() {
		/**
		 * 获取版本号
		 */
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo pi = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
			Log.e("TAG", "versionCode -> " + versionCode + "versionName -> "
					+ versionName);
			// A null or empty versionName shows as an empty label.
			tv_version.setText(!TextUtils.isEmpty(versionName) ? versionName:"");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same request as checkUpdate, but the reply goes to setVerson2, which handles only the forced
	 * ("1") case. checkUpdate handles the optional case from initView.
	 */
	private void checkUpdate2() {
		Map<String, Object> mapHead = new HashMap<String, Object>();
		mapHead.put("version", versionName);
		mapHead.put("platform", "android");
		String jsonHead = Json2String.buildRequestParams(mapHead);
		Log.e("TAG", "版本更新json：" + jsonHead);
		OkHttpUtils.postString().url("https://api.example/v1/user/login/version")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonHead).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showErrorDialog(e.getMessage());
					}

					@Override
					public void onResponse(String response, int id) {
						LoadingDialogUtils.dissmisDialog();
						Log.e("TAG", "版本更新response：" + response);
						VersonBean vb = new Gson().fromJson(response, VersonBean.class);
						if (vb != null) {
							// Only code "0" is parsed further; any other code shows the server
							// message as a toast, and a null bean is ignored.
							if (vb.getCode().equals("0")) {
								VersonBean.DataBean data = vb.getData();
								if (data != null) {
									setVerson2(data);
								}
							} else {
								ToastUtils.showMyToast(LoginActivity.this, 1, vb.getMsg());
							}
						}
					}
				});
	}

	private void setVerson2(VersonBean.DataBean data) {
		vpData = data;
		String version = vpData.getVersion();
		String control = vpData.getControl();
		// Refreshes versionName so the comparison uses the installed version. For example,
		// installed "2.0.0" against server "2.1.0" with control "1" opens the forced dialog; equal
		// versions show nothing.
		getVersion();
		if (!versionName.equals(version) && "1".equals(control)) {
			canUpdate1(vpData);
		}
	}


	@Override
	public void initView() {
		// A value of "1" enables the upgrade check below; any other value, or no extra at all,
		// skips it.
		versionFlag = getIntent().getStringExtra("versionFlag");     //首页传递的判断标记
		Log.e("TAG", "首页传递的versionFlag：" + versionFlag);
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setVisibility(View.GONE);
		tv_title = (CustomTextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_login));

		tv_phone = (CustomEditText) findViewById(R.id.tv_phone);
		tv_pwd = (CustomEditText) findViewById(R.id.tv_pwd);
		btn_login = (Button) findViewById(R.id.btn_next);
		btn_login.setText(getResources().getString(R.string.my_login));

		// Both fields start empty, so TextChange keeps the login button in the state it gets from
		// the two fields being empty.
		tv_phone.setText("");
		tv_pwd.setText("");
		//立即注册
		regist = (CustomTextView) findViewById(R.id.regist);
		//忘记密码
		fingmima = (CustomTextView) findViewById(R.id.fingmima);
		rl_pwd_error = (RelativeLayout) findViewById(R.id.rl_pwd_error);
		tv_version = (CustomTextView) findViewById(R.id.tv_version);
		// One watcher serves both fields because it checks both lengths on every change.
		TextChange textChange = new TextChange();
		tv_phone.addTextChangedListener(textChange);
		tv_pwd.addTextChangedListener(textChange);
		if (!TextUtils.isEmpty(versionFlag) && versionFlag.equals("1")) {
			getApkSize();
			getVersion();
			// Optional-upgrade check: only a reply with control "0" leads to a dialog, through
			// setVerson.
			checkUpdate();
		}
		initDT();
	}

	private void initDT() {
	}


	/**
	 * 获取APP的版本大小
	 */
	private void getApkSize() {
		PackageManager mPackageManager = getPackageManager();
		try {
			PackageInfo pInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
			String mPackageName = pInfo.packageName;
			// Scans every installed application to find this app's own entry, then takes its APK
			// path from publicSourceDir.
			List<ApplicationInfo> installList = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (int i = 0; i < installList.size(); i++) {
				ApplicationInfo info = installList.get(i);
				if (info.packageName.equals(mPackageName)) {
					String dir = info.publicSourceDir;
					File file = new File(dir);
					// File length in bytes, cast to int; any exception leaves size and apkSize
					// unchanged.
					size = (int) file.length();//apk的大小
					apkSize = parseApkSize(size);
					Log.e("TAG","apkSize: "+apkSize);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把apk的大小转换为mb
	 *
	 * @param size
	 * @return
	 */
	private BigDecimal parseApkSize(int size) {
		// Divides bytes by 1024 twice and truncates to two decimals; 5,500,000 bytes gives 5.2452…
		// MB, which rounds down to 5.24.
		BigDecimal setScale = new BigDecimal(size / 1024.0 / 1024.0).setScale(2, BigDecimal.ROUND_DOWN);
		return setScale;
	}

	private void checkUpdate() {
		Message.obtain();
		Map<String, Object> mapHead = new HashMap<String, Object>();
		mapHead.put("version", versionName);
		mapHead.put("platform", "android");
		String jsonHead = Json2String.buildRequestParams(mapHead);
		Log.e("TAG", "版本更新json：" + jsonHead);
		OkHttpUtils.postString().url("https://api.example/v1/user/login/version")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonHead).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showErrorDialog(e.getMessage());
					}

					@Override
					public void onResponse(String response, int id) {
						LoadingDialogUtils.dissmisDialog();
						Log.e("TAG", "版本更新response：" + response);
						VersonBean vb = new Gson().fromJson(response, VersonBean.class);
						if (vb != null) {
							// Same parsing rules as in checkUpdate2: code "0" with data goes on,
							// and any other code shows a toast with the message.
							if (vb.getCode().equals("0")) {
								VersonBean.DataBean data = vb.getData();
								if (data != null) {
									setVerson(data);
								}
							} else {
								ToastUtils.showMyToast(LoginActivity.this, 1, vb.getMsg());
							}
						}
					}
				});
	}

	private void setVerson(VersonBean.DataBean data) {
		vpData = data;
		String version = vpData.getVersion();
		String control = vpData.getControl();
		String softwareSize = vpData.getSoftwareSize();

		getVersion();
		// The server version is compared as text, so any difference, even an older server version,
		// counts as an update.
		if (!versionName.equals(version)) {
			// Only control "0" shows the cancellable dialog here; control "1" is handled by
			// setVerson2 from onResume.
			if ("0".equals(control)) {
				canUpdate0(vpData);
			}
		}
	}

	/**
	 * 更新弹窗：可以立即更新，也可以取消
	 */
	private void canUpdate0(VersonBean.DataBean data) {
		// The false argument is passed through to CommonDialog; the layout version_update_0
		// supplies title, content, size, and left/right buttons.
		CommonDialog.showCustomConfirmDialog(LoginActivity.this, false, R.layout.version_update_0, new DialogFragmentCustom.InflateViewCallBack() {
			@Override
			public void inflate(View view) {
				TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
				title.setVisibility(View.VISIBLE);
				title.setText(getResources().getString(R.string.app_version_update));
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				TextView tv_package_size = (TextView) view.findViewById(R.id.tv_package_size);
				TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
				if (data != null) {
					// Each text field is filled only when the server sent a value, so empty values
					// keep the layout's default text.
					if (!TextUtils.isEmpty(data.getContent())) {
						message.setText(data.getContent());
					}
					if (!TextUtils.isEmpty(data.getVersion())) {
						tv_content.setText("版本：" + data.getVersion());
					}
					if (!TextUtils.isEmpty(data.getSoftwareSize())) {
						tv_package_size.setText("大小：" + data.getSoftwareSize() + "MB");
					}
				}
				String version = data.getVersion();
				String control = data.getControl();
				String url = data.getUrl();
				Log.e("TAG", "弹窗之后的：" + control);
				// Stored in the field so both button listeners read the same URL.
				newVersionUrl = url + "yhh" + version + ".apk";
				final String softwareSize = data.getSoftwareSize();
				TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
				TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
				// The left button starts the download and the right one only closes the dialog;
				// both close it.
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(newVersionUrl)) {
							requestUpdateVersion(newVersionUrl, softwareSize);
						}
						CommonDialog.cancelConfirmDialog();
					}
				});
				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("TAG", "点击取消了：");
						CommonDialog.cancelConfirmDialog();
					}
				});
			}
		});
	}

	/**
	 * 更新弹窗：只有立即更新按钮
	 */
	private void canUpdate1(VersonBean.DataBean data) {
		// Forced variant: the layout has only the "update now" button, so the user has no cancel
		// action here.
		CommonDialog.showCustomConfirmDialog(LoginActivity.this, false, R.layout.version_update_1, new DialogFragmentCustom.InflateViewCallBack() {
			@Override
			public void inflate(View view) {
				TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
				title.setVisibility(View.VISIBLE);
				title.setText(getResources().getString(R.string.app_version_update));
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				TextView tv_package_size = (TextView) view.findViewById(R.id.tv_package_size);
				TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
				if (data != null) {
					if (!TextUtils.isEmpty(data.getContent())) {
						message.setText(data.getContent());
					}
					if (!TextUtils.isEmpty(data.getVersion())) {
						tv_content.setText("版本：" + data.getVersion());
					}
					if (!TextUtils.isEmpty(data.getSoftwareSize())) {
						tv_package_size.setText("大小：" + data.getSoftwareSize() + "MB");
					}
				}
				String version = data.getVersion();
				String control = data.getControl();
				String url = data.getUrl();
				newVersionUrl = url + "yhh" + version + ".apk";
				final String softwareSize = data.getSoftwareSize();
				TextView lj_upadate = (TextView) view.findViewById(R.id.lj_upadate);
				// The button is hidden in the layout by default and is shown here.
				lj_upadate.setVisibility(View.VISIBLE);
				lj_upadate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(newVersionUrl)) {
							requestUpdateVersion(newVersionUrl, softwareSize);
						}
						CommonDialog.cancelConfirmDialog();
					}
				});
			}
		});
	}

	/**
	 * 下载APP
	 *
	 * @param newVersionUrl
	 */
	private void requestUpdateVersion(String newVersionUrl, final String softwareSize) {
		// 30-second timeout, one retry, and cache expiry 0, so each download goes to the network
		// instead of a cached copy.
		HttpUtils http = new HttpUtils(30 * 1000);
		http.configTimeout(30 * 1000);
		http.configRequestRetryCount(1);
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(0);
		// Saves to the root of external storage under a fixed name, so each download overwrites
		// the previous file.
		String target = Environment.getExternalStorageDirectory() + "/示例应用.apk";
		http.download(newVersionUrl, target, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				UiUtils.showToast("开始下载");

				// The dialog is built here, not earlier, because onLoading, onSuccess and
				// onFailure all use pd and all come after onStart.
				pd = new ProgressDialog(LoginActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setTitle("正在下载新版本");
				pd.setProgressNumberFormat("%1d Mb" + " /%2d Mb");
				pd.setMessage("正在下载，请稍后");
				pd.setCancelable(false);
				pd.setProgress(0);
				Log.e("TAG", "apkSize111: "+String.valueOf(parseApkSize(size)));
				// The bar's maximum is the server size in whole MB: softwareSize "12.5" gives 12.
				pd.setMax((int) Double.parseDouble(softwareSize));
				pd.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Scales the bytes received to MB of the server size; with softwareSize "12.5",
				// total 1000 and current 500, this gives 6.25, which becomes 6.
				int progress = (int) (current * Double.parseDouble(softwareSize) / total);
				pd.setProgress(progress);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				pd.dismiss();
				File file = responseInfo.result;
				Log.e("TAG", "下载完成:" + file.toString());
				// The file is installed only after it passes the package and signature check;
				// otherwise it is deleted and the user sees a download failure.
				if (!isSignedAsThisApp(file)) {
					file.delete();
					UiUtils.showToast("下载失败");
					Log.e("TAG", "安装包签名不一致");
					return;
				}
				ApkUpdateUtils.startInstall(LoginActivity.this, Uri.parse("file://" + file));

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pd.dismiss();
				error.printStackTrace();
				UiUtils.showToast("下载失败");
				Log.e("TAG", "下载失败：" + msg);
			}
		});
	}

	/**
	 * 校验下载的安装包与当前应用包名及签名一致
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the package name and signatures straight from the downloaded archive without
			// installing it.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Returns false if the archive cannot be parsed, belongs to another package, or has no
			// signatures.
			if (archive == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature objects pairwise, so the archive must have the
			// same number of signatures, in the same order, as the installed app.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the system package installer for the given URI; FLAG_ACTIVITY_NEW_TASK lets the intent
	 * start from any Context, not only an Activity.
	 */
	public void startInstall(Context context, Uri uri) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	/**
	 * 获取版本号
	 */
	private void getVersion() {
		/**
		 * 获取版本号
		 */
		try {
			// Same lookup as getVersion2, but it leaves the label alone; upgrade paths call it to
			// refresh versionName before a request or comparison.
			PackageManager packageManager = getPackageManager();
			PackageInfo pi = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
			Log.e("TAG", "versionCode -> " + versionCode + "versionName -> "
					+ versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initListener() {
		// The title's back area is hidden in initView, so its listener only fires if that
		// visibility changes.
		layout_title_left.setOnClickListener(this);
		regist.setOnClickListener(this);
		fingmima.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Checks run in order: network, empty phone, ValidateUtil format, exactly 11
			// characters, empty password; only the first failure is reported.
			case R.id.btn_next:
				NetUtils.checkNetWork(LoginActivity.this);
				checkNetFlag = NetUtils.checkNetWork(LoginActivity.this);
				if (!checkNetFlag) {
					showShortMsg(getResources().getString(R.string.no_net));
				} else {
					// Trims both fields first, so input made only of spaces passes TextChange but
					// is caught here as empty.
					getContent();
					if (TextUtils.isEmpty(mPhone)) {
						ToastUtils.showMyToast(this, 1, "请输入手机号");
					} else if (!ValidateUtil.isMobile(mPhone)) {
						ToastUtils.showMyToast(this, 1, "手机号格式不正确");
					} else if (mPhone.length() != 11) {
						ToastUtils.showMyToast(this, 1, "您输入手机号有误");
					} else if (TextUtils.isEmpty(mPwd)) {
						ToastUtils.showMyToast(this, 1, "请输入密码");
					} else {
						getLogin();
					}
				}
				break;

			case R.id.layout_title_left:
				finish();
				break;
			case R.id.regist:

				// Both links reuse the intent field and the same right-to-left slide animation.
				intent = new Intent(LoginActivity.this, N_RegisterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
				break;
			case R.id.fingmima:
				intent = new Intent(LoginActivity.this,
						N_ForgetLoginPwd.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
				break;
		}
	}

	// -------------------- 普通登录 -------------------------

	private void getLogin() {
		// The loading dialog is closed in both callbacks, whether the request succeeds or fails.
		LoadingDialogUtils.showDialog(this);
		Map<String, Object> mapHead = new HashMap<String, Object>();
		mapHead.put("mobile", mPhone);
		mapHead.put("loginPasswd", mPwd);
		String jsonHead = Json2String.buildRequestParams(mapHead);
		Log.e("TAG", mPhone);
		// The build's version code goes in the "ver" header; the body carries mobile and
		// loginPasswd as JSON.
		OkHttpUtils.postString().addHeader("ver",""+VersionUpdateUtils.getVersionCode(BaseApplication.getContext())).url("https://api.example/v1/user/login/submit")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonHead).build()
				.execute(new StringCallback() {
					private VCode_Bean2 codeBean2;

					@Override
					public void onError(Call call, Exception e, int id) {
						showErrorDialog(e.getMessage());
						LoadingDialogUtils.dissmisDialog();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("TAG", "登录返回信息：" + response);
						LoadingDialogUtils.dissmisDialog();
						LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
						if (loginBean != null) {
							// A missing code or any code other than "0", "101" or "102" closes the
							// loading dialog without further feedback.
							if (!TextUtils.isEmpty(loginBean.getCode())) {
								if (loginBean.getCode().equals("0")) {
									ToastUtils.showMyToast(LoginActivity.this, 0, "登录成功");
									rl_pwd_error.setVisibility(View.GONE);
									Log.e("TAG", loginBean.getData().getRealName() + "==" + loginBean.getData().getCitizenId()
											+ "==" + loginBean.getData().getMobile() + "==" + loginBean.getData().getId());
									// 保存登录信息
									PrefUtils.putBoolean(LoginActivity.this, "isLogin", true);
									// These values must be written before getBankListData runs,
									// because that request reads myId and myToken back from
									// PrefUtils.
									PrefUtils.putString(LoginActivity.this, "myId", loginBean.getData().getId() + "");
									PrefUtils.putPassword(LoginActivity.this, "myLoginPwd", loginBean.getData().getLoginPasswd());
									PrefUtils.putPassword(LoginActivity.this, "myPayPwd", loginBean.getData().getPayPasswd());

									PrefUtils.putString(LoginActivity.this, "myMobile", loginBean.getData().getMobile());
									PrefUtils.putString(LoginActivity.this, "myIdentificate", loginBean.getData().getCitizenId());
									PrefUtils.putString(LoginActivity.this, "myName", loginBean.getData().getRealName());
									PrefUtils.putString(LoginActivity.this, "myUserName", loginBean.getData().getUsername());
									PrefUtils.putString(LoginActivity.this, "myToken", loginBean.getToken());
									// finish() only marks the activity to close, so the bank-card
									// request below still runs, and its callback still refers to
									// this activity.
									finish();
									getBankListData();
								} else if (loginBean.getCode().equals("101")) {
									ToastUtils.showMyToast(LoginActivity.this, 1, "手机号或者密码错误");
									// Shows the inline password-error row; a successful login
									// hides it again.
									rl_pwd_error.setVisibility(View.VISIBLE);
								} else if (loginBean.getCode().equals("102")) {
									//没注册
									ToastUtils.showMyToast(LoginActivity.this, 1, "手机号未注册");
								}
							}
						}
					}
				});
	}

	/**
	 * Shared by every onError callback: it shows the exception message in a dialog whose single
	 * left button closes it.
	 */
	private void showErrorDialog(final String response) {
		CommonDialog.showCustomConfirmDialog(LoginActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
			@Override
			public void inflate(View view) {
				TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
				TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
				left.setVisibility(View.VISIBLE);
				message.setText(response);
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonDialog.cancelConfirmDialog();
					}
				});
			}
		});
	}

	private void getBankListData() {
		Map<String, Object> mapHead = new HashMap<String, Object>();
		// Sends the user id and token that getLogin just stored, plus the version code in the body
		// rather than in a header.
		mapHead.put("userId", PrefUtils.getString(this, "myId", ""));
		mapHead.put("ver",""+ VersionUpdateUtils.getVersionCode(BaseApplication.getContext()));
		mapHead.put("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""));
		Log.e("TAG",PrefUtils.getString(this, "myId", "")+"--"+VersionUpdateUtils.getVersionCode(this));
		String jsonHead = Json2String.buildRequestParams(mapHead);
		OkHttpUtils.postString().url("https://api.example/v1/user/bankCard/list")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonHead).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showErrorDialog(e.getMessage());
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("TAG", "response -> " + response);
						BankListBean bankListBean = new Gson().fromJson(response, BankListBean.class);
						if (bankListBean != null) {
							if (!TextUtils.isEmpty(bankListBean.getCode()) && bankListBean.getCode().equals("0")) {
								listDatas = bankListBean.getData();
								// Only the first card's bin is kept, stored as "binNum"; an empty
								// or null list just finishes the screen.
								if (listDatas != null && listDatas.size() > 0) {
									for (int i = 0; i < listDatas.size(); i++) {
										acpToken = listDatas.get(0).getAcpToken();
										binNum = listDatas.get(0).getBin();
										PrefUtils.putString(LoginActivity.this, "binNum", binNum);
										finish();
									}
								} else {
									finish();
								}
							} else {
								// A missing or non-"0" code and an unparsable reply both show the
								// same failure toast, and the screen stays open.
								ToastUtils.showMyToast(LoginActivity.this, 1, "获取银行卡失败");
							}
						} else {
							ToastUtils.showMyToast(LoginActivity.this, 1, "获取银行卡失败");
						}

					}

				});
	}

	/**
	 * 返回键直接回到桌面
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back starts the home screen instead of finishing, so this login screen stays in its task
		// under the launcher.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	class TextChange implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence cs, int start, int i1, int i2) {
			// The button is enabled only while both fields contain at least one character; spaces
			// count here.
			boolean Sign2 = tv_phone.getText().length() > 0;
			boolean Sign3 = tv_pwd.getText().length() > 0;

			if (Sign2 & Sign3) {
				btn_login.setEnabled(true);
			} else {
				btn_login.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
									  int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

	}

	public void getContent() {
		// Fills mPhone and mPwd, which onClick validates and getLogin sends.
		mPhone = tv_phone.getText().toString().trim();
		mPwd = tv_pwd.getText().toString().trim();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the view fields after the framework's own cleanup; other fields keep their
		// values.
		layout_title_left = null;
		tv_title = null;
		tv_phone = null;
		tv_pwd = null;
		btn_login = null;
		regist = null;
		fingmima = null;
	}


}
