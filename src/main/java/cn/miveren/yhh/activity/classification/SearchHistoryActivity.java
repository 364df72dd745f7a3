/*
 * Shows the user's search history, fetched from a shop server, as tappable tags, and forwards a
 * chosen or typed keyword to CommodityClassificationActivity. On each onResume, getHistoryData
 * posts to showSearchHistory and parses the reply with Gson. It then hands the entry list to the
 * Handler as a what=1 message, which replaces the shared list and rebuilds the TagFlowLayout
 * adapter through setFlowlayoutData. Tag taps index into mList, which is rebuilt in the same order
 * as the adapter. Clearing history shows a confirm dialog, posts to delSearchHistory and, on
 * success, fetches the history again so the view matches the server. A location listener can pass
 * each fix to getdata, which reverse-geocodes it and writes the first nearby POI address into the
 * address label.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DeleteHistoryBean;
import cn.miveren.yhh.bean.SerachHistoryBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.view.flowlayout.FlowLayout;
import cn.miveren.yhh.view.flowlayout.TagAdapter;
import cn.miveren.yhh.view.flowlayout.TagFlowLayout;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 历史搜索
 */
public class SearchHistoryActivity extends BaseActivity implements TagFlowLayout.OnTagClickListener{
	/**
	 * Preference key in the "input" preferences file whose value is a comma-joined keyword string,
	 * read and split in initSearchHistory.
	 */
	public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
	public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
	public static final String EXTRA_KEY_TYPE = "extra_key_type";


	private RelativeLayout layout_title_left;
	private ImageView iv_back;
	private CustomEditText input;
	private RelativeLayout rl_position;
	private CustomTextView tv_address;
	private CustomTextView tv_clear_poi;
	private ImageView iv_clear;
	private CustomTextView tv_find;
	private RelativeLayout rl_clear;
	private RelativeLayout rl_find;
	private TagFlowLayout mFlowLayout2;
	private RelativeLayout mSearchHistoryLl;
	private ArrayAdapter<String> mArrAdapter;
	private List<String> mHistoryKeywords;
	private SharedPreferences mPref;
	private String mType;
	private String keyword;
	/**
	 * Value of the "searchName" extra; it is used as the input hint and as the fallback keyword
	 * when the input box is left empty.
	 */
	private String searchName;
	/**
	 * Position the user picked, read from preference "select_posi"; when it is non-empty it takes
	 * precedence over defaultPosi in the address label.
	 */
	private String selectPosi;
	private String defaultPosi;
	private LayoutInflater mInflater2;
	/**
	 * Latest history entries from the server; the Handler replaces its contents, and deleteHistory
	 * empties it before fetching again.
	 */
	private List<SerachHistoryBean.DataBean> list = new ArrayList<>();
	private ImageView iv_delete_posi;

	/**
	 * Receives the parsed history from the network callback so views are updated through this
	 * handler; only what=1 is acted on, and msg.obj is cast before the switch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<SerachHistoryBean.DataBean> result = (List<SerachHistoryBean.DataBean>) msg.obj;
			switch (msg.what) {
				case 1:
					// Contents are replaced rather than appended, so fetching again on every
					// onResume does not duplicate tags.
					list.clear();
					list.addAll(result);
					if (list != null && list.size() > 0) {
						mSearchHistoryLl.setVisibility(View.VISIBLE);
						mFlowLayout2.setVisibility(View.VISIBLE);
						setFlowlayoutData(list);
					} else {
						// An empty server list hides both the history header and the tag area.
						mSearchHistoryLl.setVisibility(View.GONE);
						mFlowLayout2.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
			
		}
	};

	/**
	 * Tag labels in adapter order; onTagClick reads it by position, so it must be rebuilt together
	 * with the adapter.
	 */
	List<String> mList = new ArrayList<>();

	/**
	 * Copies each entry's searchField into mList and builds a new TagAdapter from an array
	 * snapshot; for example, entries with fields "tea" and "rice" give tags 0 and 1, and tapping
	 * tag 1 opens results for "rice".
	 */
	private void setFlowlayoutData(List<SerachHistoryBean.DataBean> list) {
		final LayoutInflater mInflater = LayoutInflater.from(SearchHistoryActivity.this);
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
            String searchField = list.get(i).getSearchField();
			mList.add(searchField);
		}
		String[] mVals = (String[]) mList.toArray(new String[mList.size()]);
		mFlowLayout2.setAdapter(new TagAdapter<String>(mVals) {

			@Override
			public View getView(FlowLayout parent, int position, String label) {
				// Each tag is inflated from search_label_tv without being attached; the flow
				// layout adds it itself.
				CustomTextView tv = (CustomTextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout2, false);
				tv.setText(label);
				return tv;
			}
		});

		mFlowLayout2.setOnTagClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_history);
	}

	@Override
	public void initView() {
		initHistoryView();
	}

	private void initHistoryView() {
		searchName = getIntent().getStringExtra("searchName");
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		input = (CustomEditText) findViewById(R.id.et_input);
		// With no "searchName" extra, the hint is set to an empty string instead of null.
		input.setHint(!TextUtils.isEmpty(searchName) ? searchName : "");
		rl_position = (RelativeLayout) findViewById(R.id.rl_position);
		rl_position.setOnClickListener(this);
		tv_address = (CustomTextView) findViewById(R.id.tv_address);
		tv_clear_poi = (CustomTextView) findViewById(R.id.tv_clear_poi);
		selectPosi = PrefUtils.getString(this, "select_posi", "");
		defaultPosi = PrefUtils.getString(this, "default_posi", "");
		// The clear link is shown and given a click listener only when a selected position exists;
		// otherwise the default position is shown with the link hidden.
		if (!TextUtils.isEmpty(selectPosi)) {
			tv_address.setText(selectPosi);
			tv_clear_poi.setVisibility(View.VISIBLE);
			tv_clear_poi.setOnClickListener(this);
		} else {
			tv_address.setText(defaultPosi);
			tv_clear_poi.setVisibility(View.INVISIBLE);
		}
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		tv_find = (CustomTextView) findViewById(R.id.tv_find);
		tv_find.setOnClickListener(this);
		// mPref must be assigned here before initSearchHistory reads it a few lines below.
		mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
		mType = getIntent().getStringExtra(EXTRA_KEY_TYPE);
		// This local variable shadows the keyword field, which is left unassigned; a non-empty
		// extra pre-fills the input box.
		String keyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
		if (!TextUtils.isEmpty(keyword)) {
			input.setText(keyword);
		}
		// An empty list is the default, so the size check in initSearchHistory still works when no
		// keyword string is stored.
		mHistoryKeywords = new ArrayList<String>();
		initSearchHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is fetched again each time the screen returns to the foreground, not only on
		// creation.
		getHistoryData();
	}

	private void getHistoryData() {
		Map<String, Object> mapHead = new HashMap<String, Object>();
		// The request body carries only a "history" key with an empty value, wrapped by
		// Json2String.buildRequestParams.
		mapHead.put("history", "");
		String jsonHead = Json2String.buildRequestParams(mapHead);
		Log.e("TAG","展示历史搜索json: " + jsonHead);
		// The "ver" header carries the app version code and "token" carries the stored "myToken"
		// value, or an empty string if none is stored.
		OkHttpUtils
				.postString()
				.addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
				.addHeader("token", PrefUtils.getString(BaseApplication.getContext(),"myToken",""))
				.url("https://shop-api.example/v1/user/shop/showSearchHistory")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonHead)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// On transport failure the exception message is shown in a dialog and any
						// loading dialog is dismissed.
						showErrorDialog(e.getMessage());
						LoadingDialogUtils.dissmisDialog();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("TAG", "展示历史搜索：" + response);
						SerachHistoryBean historyBean = new Gson().fromJson(response, SerachHistoryBean.class);
						if (historyBean != null){
							// Code "0" means success; any other code shows the server's msg in a
							// toast. A null parse result, such as from an empty body, does
							// nothing.
							if (!TextUtils.isEmpty(historyBean.getCode()) && historyBean.getCode().equals("0")) {
								List<SerachHistoryBean.DataBean> data = historyBean.getData();
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = data;
								handler.sendMessage(msg);
							}else {
								ToastUtils.showMyToast(SearchHistoryActivity.this, 1, historyBean.getMsg());
							}
						}
					}
				});
	}

	/**
	 * One-button dialog that shows the given text; its left button only dismisses it.
	 */
	private void showErrorDialog(final String response) {
		CommonDialog.showCustomConfirmDialog(SearchHistoryActivity.this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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

	@Override
	public void initListener() {

	}

	/**
	 * 初始化历史搜索
	 */
	public void initSearchHistory() {
		mSearchHistoryLl = (RelativeLayout) findViewById(R.id.search_history_ll);
		initFlowView2();
		findViewById(R.id.clear_history_btn).setOnClickListener(this);
		// Local history is stored as one comma-joined string, so "a,b" becomes two keywords and
		// makes the header visible. Only header visibility depends on it; the tags come from the
		// server, and a later Handler message can change the visibility again.
		String history = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
		if (!TextUtils.isEmpty(history)) {
			List<String> list = new ArrayList<String>();
			for (String item : history.split(",")) {
				list.add(item);
			}
			mHistoryKeywords = list;
		}
		if (mHistoryKeywords.size() > 0) {
			mSearchHistoryLl.setVisibility(View.VISIBLE);
		} else {
			mSearchHistoryLl.setVisibility(View.GONE);
		}
	}

	private void initFlowView2() {
		mInflater2 = LayoutInflater.from(this);
		mFlowLayout2 = (TagFlowLayout) findViewById(R.id.flowlayout2);
	}

	@Override
	public void initData() {}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//返回
		case R.id.layout_title_left:
		case R.id.iv_back:
			finishActivity(SearchHistoryActivity.this);
			break;
			//搜索
		case R.id.rl_find:
		case R.id.tv_find:
			// Search uses the typed text when present; otherwise it sends searchName in both
			// extras, so the hint shown is what gets searched.
			String keywords = input.getText().toString();
			if (!TextUtils.isEmpty(keywords)) {
				Intent intent = new Intent(SearchHistoryActivity.this, CommodityClassificationActivity.class);
				intent.putExtra("keywords", keywords);
				intent.putExtra("searchName", keywords);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
			} else {
				Intent intent = new Intent(SearchHistoryActivity.this, CommodityClassificationActivity.class);
				intent.putExtra("keywords", searchName);
				intent.putExtra("searchName", searchName);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
				Log.e("TAG", "keywords: " + searchName);
			}
			break;
			//清空搜索内容
		case R.id.iv_clear:
		case R.id.rl_clear:
			input.setText("");
			break;
			//清空地址
		case R.id.tv_clear_poi:
			// Only the stored selection is cleared; tv_address keeps its current text until the
			// screen is built again.
			PrefUtils.putString(SearchHistoryActivity.this, "select_posi", "");
			tv_clear_poi.setVisibility(View.INVISIBLE);
			break;
			//清除历史记录
		case R.id.clear_history_btn:
			showCleanHistoryDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Configures a Baidu location client for high-accuracy gcj02 fixes with address, description
	 * and POI list, a 1000 ms scan span, and auto-notify on movement; each fix is delivered to a
	 * MyLocationListener.
	 */
	private void initLocationOption() {
		//定位服务的客户端，目前只支持在主线程中启动
		LocationClient locationClient = new LocationClient(BaseApplication.getContext());
		//定位参数
		LocationClientOption locationOption = new LocationClientOption();
		MyLocationListener myLocationListener = new MyLocationListener();
		//注册监听函数
		locationClient.registerLocationListener(myLocationListener);
		//高精度定位模式
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//返回国测局坐标
		locationOption.setCoorType("gcj02");
		//定位请求的间隔，单位ms
		locationOption.setScanSpan(1000);
		//需要地址信息
		locationOption.setIsNeedAddress(true);
		//需要位置描述信息
		locationOption.setIsNeedLocationDescribe(true);
		//不需要设备方向结果
		locationOption.setNeedDeviceDirect(false);
		//卫星定位有效时按照1S/1次频率输出结果
		locationOption.setLocationNotify(true);
		//stop时不杀死定位进程
		locationOption.setIgnoreKillProcess(true);
		locationOption.setIsNeedLocationDescribe(true);
		//需要周边POI列表
		locationOption.setIsNeedLocationPoiList(true);
		locationOption.SetIgnoreCacheException(false);
		//使用gps
		locationOption.setOpenGps(true);
		locationOption.setIsNeedAltitude(false);
		//位置变化时主动回调
		locationOption.setOpenAutoNotifyMode();
		locationOption.setOpenAutoNotifyMode(3000, 1, 1);
		//开始定位
		locationClient.start();
	}

	/**
	 * Starts a reverse-geocode lookup for the given point; on success the first POI's address, or
	 * an empty string, goes into tv_address, and on a null or failed result a toast is shown.
	 */
	private void getdata(LatLng ll){
		GeoCoder geoCoder = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			//反地理编码查询结果回调函数
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(SearchHistoryActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					return;
				} else {      //详细地址
					//获取反地理编码结果
					List<PoiInfo> list = result.getPoiList();
					PoiInfo poiInfo = list.get(0);
					String address = poiInfo.address;
					tv_address.setText(TextUtils.isEmpty(address) ? "" : address);
				}
			}

			//地理编码查询结果回调函数
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// Forward-geocode results are ignored in both branches, since only reverseGeoCode
				// is requested here.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				} else {
					return;
				}
			}
		};
		//设置地理编码检索监听者
		geoCoder.setOnGetGeoCodeResultListener(listener);
		//位置检索
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().
				//要位置检索的点
						location(ll));
	}

	/**
	 * Confirm dialog with its title hidden: the left button deletes the history and closes the
	 * dialog, and the right button only closes it.
	 */
	private void showCleanHistoryDialog() {
		CommonDialog.showCustomConfirmDialog(this, false,
				R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
					@Override
					public void inflate(View view) {
						TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
						title.setVisibility(View.GONE);
						TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
						TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
						left.setVisibility(View.VISIBLE);
						TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
						message.setText(getResources().getString(R.string.confirm_delete_history));

						left.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteHistory();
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

	private void deleteHistory() {
		Map<String, Object> mapHead = new HashMap<String, Object>();
		// The delete request body carries only a "delete" key with an empty value.
		mapHead.put("delete", "");
		String jsonHead = Json2String.buildRequestParams(mapHead);
		Log.e("TAG", "删除历史json: " + jsonHead);
		OkHttpUtils
				.postString()
				.addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
				.addHeader("token", PrefUtils.getString(BaseApplication.getContext(),"myToken",""))
				.url("https://shop-api.example/v1/user/shop/delSearchHistory")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonHead)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showErrorDialog(e.getMessage());
						LoadingDialogUtils.dissmisDialog();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("TAG", "删除历史：" + response);
						DeleteHistoryBean deleteHistoryBean = new Gson().fromJson(response, DeleteHistoryBean.class);
						if (deleteHistoryBean != null){
							// On code "0", the local list is emptied and history is fetched again,
							// so the Handler hides the section if the server now returns no
							// entries; other codes give no feedback.
							if (!TextUtils.isEmpty(deleteHistoryBean.getCode()) && deleteHistoryBean.getCode().equals("0")) {
								ToastUtils.showMyToast(SearchHistoryActivity.this, 0, "删除成功!");
								list.clear();
								getHistoryData();
							}
						}
					}

				});
	}

	/**
	 * Logs the fields of each location fix and then reverse-geocodes the fix's coordinates.
	 */
	public class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

//获取纬度信息
			double latitude = location.getLatitude();
//获取经度信息
			double longitude = location.getLongitude();
//获取定位精度
			float radius = location.getRadius();
//获取经纬度坐标类型
			String coorType = location.getCoorType();
//获取定位类型、定位错误返回码
			int errorCode = location.getLocType();
//获取地址信息
			String addr = location.getAddrStr();
			//获取定位所在区域（国内或国外）
			int locationDescribe = location.getLocationWhere();
			String operatorsName = location.getBuildingName();
			Address addressDetail = location.getAddress();
			String mstreet = location.getStreet();
			List<Poi> poiList = location.getPoiList();
			Log.e("TAG", "定位回调：" + "latitude: " + latitude+
					", longitude: " + longitude+
					", addrStr: " + addr+
					", locationWhere: " + locationDescribe+
					", buildingName: " + operatorsName+
					", address: " + addressDetail+
					", street: " + mstreet+
					", poiList: " + poiList
			);
			// Every callback starts a new GeoCoder lookup, so with the 1000 ms scan span this can
			// mean about one lookup per second.
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			getdata(ll);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued what=1 message so handleMessage does not update views after the
		// activity is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public boolean onTagClick(View view, int position, FlowLayout parent) {
		Intent intent = new Intent(SearchHistoryActivity.this, CommodityClassificationActivity.class);
		intent.putExtra("keywords", mList.get(position));
		intent.putExtra("searchName", mList.get(position));
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
		return true;
	}
}
