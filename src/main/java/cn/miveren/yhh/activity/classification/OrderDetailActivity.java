/*
 * Shows one order's detail screen. The order number and pay price come from the launching Intent.
 * onResume posts the number to the indentDetail endpoint, and initView fetches the user's
 * addresses. Each network response is stored in a field and handed to the handler as message 1 for
 * addresses or 2 for the order, which fills the ListView header, footer and adapter. A background
 * thread sends message 3 every second to drive the countdown until onDestroy stops it. Buttons
 * lead to payment, cancellation or deletion, and a CancelOrderSuccess event switches the screen to
 * its closed state.
 */
package cn.miveren.yhh.activity.classification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.PayActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.adapter.TuiKuanDetailAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.DeleteShopBean;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.bean.ShowAddreessBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.eventbus.CancelOrderSuccess;
import cn.miveren.yhh.eventbus.ShowCommodityDialogBean;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.TimeUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/** 
 * 描述：订单详情
 */
public class OrderDetailActivity extends BaseActivity {

	/**左侧标题的layout和标题tv*/
	private RelativeLayout layout_title_left;
	private CustomTextView tv_title;
	
	private ListView lv_order;
	/**收货人名字、地址、电话*/
	private CustomTextView tv_receiver_name,tv_address,tv_phone;
	private CustomTextView tv_no_buy;
	
	private CustomTextView tv_commodity,tv_price,tv_amount,tv_count;
	private CustomTextView tv_settlement;
	/**运费、应付金额、实付金额*/
	private CustomTextView tv_freight,tv_total_price,tv_actual_price;
	/**订单编号*/
	private CustomTextView tvMsg;
	
	/**订单状态文字*/
	private CustomTextView tv_text;
	private RelativeLayout countDown,rl_surplus_time;
	/**倒计时时间*/
	private CustomTextView daysTv,hoursTv,minutesTv,secondsTv;
	/**
	 * Countdown parts, starting at 10 days 23:59:59. computeTime lowers them by one second per
	 * tick, borrowing from the next larger unit.
	 */
	private long mDay = 10;
	private long mHour = 23;
	private long mMin = 59;
	private long mSecond = 59;// 天、小时、分、秒
	/**
	 * Loop flag of the ticker thread in startRun. onDestroy sets it false, so the loop ends after
	 * its current sleep.
	 */
	private boolean isRun = true;

	/**
	 * Order number from the launching Intent. It is sent to indentDetail on every onResume and
	 * passed on to PayActivity.
	 */
	private String orderNumbers;
	private String mobile,connector,location,payPrice,postalcode;

	/**
	 * addressData holds the raw list from the last showLocation response. Message 1 copies it into
	 * addressList before setAddress reorders it.
	 */
	private List<ShowAddreessBean.DataBean> addressList = new ArrayList<>();
	private List<ShowAddreessBean.DataBean> addressData;

	/**订单详情实体类*/
	private OrderDetailBean.DataBean data;
	
	/**商品图片*/
	private ImageView iv_commodity;
	
	/**复制订单编号*/
	private CustomTextView tv_copy_order_number;
	/**创建时间*/
	private CustomTextView tv_create_time;
	
	/** 待支付按钮 */
	private Button btn_pay;
	/** 取消订单*/
	private Button btn_cancel_order;
	/** 删除订单 */
	private Button btn_delete;
	
	/**跳转界面*/
	private Intent intent;
	/**总费用*/
	private double mtotalPrice;
	private LinearLayout ll_cancel;
	
	private RelativeLayout rl_no_pay;
	
	/**
	 * Both are set from the order detail: shopCode is passed to StoreListActivity, and uiId
	 * identifies the order for cancel and delete.
	 */
	private String shopCode;
	private int uiId;
	/** 点击查看店铺 */
	private RelativeLayout rl_store;
	
	/**待付款标签*/
	private RelativeLayout rl_wait_pay;
	private ImageView iv_shop;
	private CustomTextView tv_shop_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_lv);
		
	}

	@Override
	public void initView() {
		
		// Registers with AppManager so that a successful delete can finish every tracked activity.
		// onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
		
		// The isRegistered check avoids a second registration if initView runs again. onDestroy
		// unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		
		orderNumbers = getIntent().getStringExtra("orderNumbers");
		payPrice = getIntent().getStringExtra("payPrice");
		getIntent().getStringExtra("connector");
		getIntent().getStringExtra("mobile");
		getIntent().getStringExtra("location");
		
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setVisibility(View.VISIBLE);
		tv_title = (CustomTextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.order_info));
		
		lv_order = (ListView) findViewById(R.id.lv_order);
		/**listView头部布局*/
		View headerView = LayoutInflater.from(this).inflate(R.layout.order_detail_header,null);
		rl_wait_pay = (RelativeLayout) headerView.findViewById(R.id.rl_wait_pay);
		tv_text = (CustomTextView) headerView.findViewById(R.id.tv_text);
		countDown = (RelativeLayout) headerView.findViewById(R.id.countdown_layout);
		rl_surplus_time = (RelativeLayout) headerView.findViewById(R.id.rl_surplus_time);
		daysTv = (CustomTextView) headerView.findViewById(R.id.days_tv);
		hoursTv = (CustomTextView) headerView.findViewById(R.id.hours_tv);
		minutesTv = (CustomTextView) headerView.findViewById(R.id.minutes_tv);
		secondsTv = (CustomTextView) headerView.findViewById(R.id.seconds_tv);
		
		tv_receiver_name = (CustomTextView) headerView.findViewById(R.id.tv_receiver_name);
		tv_address = (CustomTextView) headerView.findViewById(R.id.tv_address);
		tv_phone = (CustomTextView) headerView.findViewById(R.id.tv_phone);
		
		tv_no_buy = (CustomTextView) headerView.findViewById(R.id.tv_no_buy);
		
		rl_store = (RelativeLayout) headerView.findViewById(R.id.rl_store);
		rl_store.setOnClickListener(this);
		iv_shop = (ImageView) headerView.findViewById(R.id.iv_shop);
		tv_shop_name = (CustomTextView) headerView.findViewById(R.id.tv_shop_name);
		
		lv_order.addHeaderView(headerView);
		
		/**listView尾部布局*/
		View bottomView = LayoutInflater.from(this).inflate(R.layout.order_detail_footer,null);
		
		tv_freight = (CustomTextView) bottomView.findViewById(R.id.tv_freight);
		tv_total_price = (CustomTextView) bottomView.findViewById(R.id.tv_total_price);
		tv_actual_price = (CustomTextView) bottomView.findViewById(R.id.tv_actual_price);
		tvMsg = (CustomTextView) bottomView.findViewById(R.id.tvMsg);
		
		tv_copy_order_number = (CustomTextView) bottomView.findViewById(R.id.tv_copy_order_number);
		tv_create_time = (CustomTextView) bottomView.findViewById(R.id.tv_create_time);
		

		ll_cancel = (LinearLayout) bottomView.findViewById(R.id.ll_cancel);
		
		btn_pay = (Button) bottomView.findViewById(R.id.btn_pay);
		btn_cancel_order = (Button) bottomView.findViewById(R.id.btn_cancel_order);
		btn_delete = (Button) bottomView.findViewById(R.id.btn_delete);
		lv_order.addFooterView(bottomView);
		
		// The countdown starts right away from its fixed initial values, before any order data
		// arrives. The order detail itself is loaded in onResume.
		startRun();
		getAddressList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume refreshes the screen after returning from payment or
		// cancellation.
		getOrderDetail(orderNumbers);
	}
	
	/**
	 * Sends message 3 once per second. The handler does the counting, so the TextViews are only
	 * touched on the handler's thread.
	 */
	private void startRun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Example: at 1 day 0:00:00, mSecond drops to -1, so it becomes 59 and mMin becomes -1. That
	 * turns into 59 with mHour -1, which becomes 23 with mDay lowered to 0, giving 0 days
	 * 23:59:59.
	 */
	private void computeTime() {
		mSecond--;
		if (mSecond < 0) {
			mMin--;
			mSecond = 59;
			if (mMin < 0) {
				mMin = 59;
				mHour--;
				if (mHour < 0) {
					mHour = 23;
					mDay--;
				}
			}
		}
	}

	/**
	 * Dispatches on msg.what: 1 shows addresses, 2 shows the order, 3 advances the countdown.
	 * Messages 1 and 2 carry no payload; they read the addressData and data fields that the
	 * network callbacks set just before sending.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				addressList.clear();
				addressList.addAll(addressData);
				setAddress(addressList);
				break;
				
			case 2:
				setData(data);
				break;
				
			case 3:
				computeTime();
				daysTv.setText("" + mDay);
				hoursTv.setText("" + mHour);
				minutesTv.setText("" + mMin);
				secondsTv.setText("" + mSecond);
				// The countdown layout is hidden once every part reads exactly zero; the thread
				// keeps sending ticks after that.
				if(mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
					countDown.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * An entry with status 1 is moved to the end of the list, and on every pass the labels are
	 * filled from the last entry. For [A, B with status 1, C]: pass 0 shows C, pass 1 moves B to
	 * give [A, C, B] and shows B, and pass 2 keeps B last, so B ends up shown. A null or empty
	 * list leaves the labels unchanged.
	 */
	private void setAddress(List<ShowAddreessBean.DataBean> addressList) {
		if(addressList != null && addressList.size() > 0) {
			for (int i = 0; i < addressList.size(); i++) {
				if (1 == addressList.get(i).getStatus()) {
					ShowAddreessBean.DataBean dataBean = addressList.get(i);
					addressList.remove(i);
					addressList.add(addressList.size(), dataBean);
				}
				connector = addressList.get(addressList.size() - 1).getConnector();
				location = addressList.get(addressList.size() - 1).getLocation() + addressList.get(addressList.size() - 1).getLocationDetail();
				mobile = addressList.get(addressList.size()-1).getMobile();
				tv_receiver_name.setText("收货人：" + connector);
				tv_phone.setText(mobile);
				tv_address.setText("收货地址：" + location);
			}
		}
	}

	/**
	 * Fills the shop row, the item list and the footer from one order. getMerchantInfo() and
	 * getIndentList() must be non-null here, since both are used without a check.
	 */
	private void setData(OrderDetailBean.DataBean data) {
		if(data != null) {
			
			uiId = data.getUiId();
			
			String businessName = data.getMerchantInfo().getBusinessName();
			tv_shop_name.setText(TextUtils.isEmpty(businessName) ? "" : businessName);
			
			shopCode = data.getShopCode();
			if(!TextUtils.isEmpty(shopCode)) {
				// Shop code "100000" hides the shop icon, and any other non-empty code shows it.
				// An empty code leaves the icon as the layout set it.
				if(shopCode.equals("100000")) {
					iv_shop.setVisibility(View.GONE);
				}else{
					iv_shop.setVisibility(View.VISIBLE);
				}
			}
			
			List<OrderDetailBean.DataBean.IndentListBean> indentList = data.getIndentList();
			// Every pass sets the adapter again and adds its line to the total. For price "12.5"
			// and count "2", the line adds 25.0. Text that is not a number throws
			// NumberFormatException here.
			mtotalPrice = 0;
			for (int i = 0; i < indentList.size(); i++) {
				String imgUrl = indentList.get(0).getProductImg();
				String productName = indentList.get(0).getMerchantTitle();
				String productNorms = indentList.get(i).getMerchantPrice();
				String productAmount = indentList.get(i).getMerchantNum();
						
				TuiKuanDetailAdapter adapter = new TuiKuanDetailAdapter(this,indentList);
				lv_order.setAdapter(adapter);
				double mPrice = Double.parseDouble(productNorms);
				mtotalPrice += mPrice * Integer.parseInt(productAmount);
				// The total label shows payPrice from the Intent, not the computed mtotalPrice.
				tv_total_price.setText(TextUtils.isEmpty(payPrice) ? "" : "￥" +payPrice);
				
				String expressFee = indentList.get(0).getExpressFee();
				Log.e("TAG","expressFee--> " +expressFee);
				// Both branches show payPrice as the actual price. Only the freight text differs:
				// the fee (fen, shown in yuan) when expressFee is set, and "￥0.0" otherwise.
				if(!TextUtils.isEmpty(expressFee)) {
					tv_freight.setText("￥" + AmountUtils.changeF2YI(Integer.parseInt(expressFee)));
					tv_actual_price.setText(TextUtils.isEmpty(payPrice) ? "" : "￥" +payPrice);
				} else {
					tv_freight.setText("￥0.0");
					tv_actual_price.setText(TextUtils.isEmpty(payPrice) ? "" : "￥" +payPrice);
				}
			}
			
			/**订单编号*/
			if(!TextUtils.isEmpty(data.getOrderNumber())){
				tvMsg.setText("订单编号：" +data.getOrderNumber());
			}else{
				tvMsg.setText("订单编号：");
			}
			
			// An orderTime of 0 is treated as absent and leaves the label with its prefix only.
			long orderTime = data.getOrderTime();
			if(orderTime != 0){
				tv_create_time.setText("创建时间：" +TimeUtil.getTime(orderTime));
			}else{
				tv_create_time.setText("创建时间：");
			}
		}
	}
	
	/**
	 * 获取所有的地址
	 */
	private void getAddressList() {
		// Sends a body with an empty connector. The ver header carries the app version code, and
		// the token header carries the stored login token.
		Map<String, Object> mapHead = new HashMap<>();
		mapHead.put("connector", "");
		String jsonHead = Json2String.buildRequestParams(mapHead);
		Log.e("TAG", "地址列表: " + jsonHead);
		OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
				.addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
				.url("https://api.shop.example/v1/user/shop/showLocation")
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
						Log.e("TAG", "地址列表：" + response);
						ShowAddreessBean showAddreessBean = new Gson().fromJson(response, ShowAddreessBean.class);
						// Only code "0" updates the addresses; any other code is ignored without a
						// message.
						if (!TextUtils.isEmpty(showAddreessBean.getCode())) {
							if (showAddreessBean.getCode().equals("0")) {
								addressData = showAddreessBean.getData();
								handler.sendEmptyMessage(1);
							}
						}
					}
				});

	}
	
	/**
	 * 获取订单详情
	 */
	private void getOrderDetail(String orderNumbers) {
		Map<String, Object> mapHead = new HashMap<>();
		mapHead.put("orderNumber", orderNumbers);
		String jsonHead = Json2String.buildRequestParams(mapHead);
		Log.e("TAG", "订单详情json: " + jsonHead);
		OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
				.addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
				.url("https://api.shop.example/v1/user/shop/indentDetail")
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
						Log.e("TAG", "订单详情：" + response);
						OrderDetailBean detailBean = new Gson().fromJson(response, OrderDetailBean.class);
						// Code "0" stores the data and posts message 2; any other code shows the
						// server's msg as a toast.
						if (detailBean != null) {
							if (!TextUtils.isEmpty(detailBean.getCode()) && detailBean.getCode().equals("0")) {
								data = detailBean.getData();
								handler.sendEmptyMessage(2);
							} else {
								ToastUtils.showMyToast(OrderDetailActivity.this, 1, detailBean.getMsg());
							}
						}
					}
				});
	}
	
	/**
	 * One-button dialog showing the request's error text; the left button only closes it.
	 */
	private void showErrorDialog(final String response) {
		CommonDialog.showCustomConfirmDialog(this, false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
	public void initData() {
		
	}

	/**
	 * Uses the views found in initView, so it must run after them. rl_store gets its listener in
	 * initView instead.
	 */
	@Override
	public void initListener() {
		layout_title_left.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		btn_cancel_order.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		
		tv_copy_order_number.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.layout_title_left:
				finishActivity(this);
				break;
				
			// shopCode goes along only when the order supplied one.
			case R.id.rl_store:
				intent = new Intent(this,StoreListActivity.class);
				if(!TextUtils.isEmpty(shopCode)) {
					intent.putExtra("shopCode",shopCode);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);

				break;
				
			case R.id.btn_cancel_order:
				intent = new Intent(OrderDetailActivity.this,CancelDialogActivity.class);
				// uiId is sent as a String extra, not an int.
				intent.putExtra("uiId", "" + uiId);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
				break;
				
			case R.id.btn_pay:
				intent = new Intent(OrderDetailActivity.this,PayActivity.class);
				// The double total is cut to an int before conversion, so 25.9 becomes 25. The
				// extra is skipped when the conversion returns empty.
				String payPriceYuan = AmountUtils.changeF2YI(new Double(mtotalPrice).intValue());
				if(!TextUtils.isEmpty(payPriceYuan)){
					intent.putExtra("payPrice",payPriceYuan);
				}
				intent.putExtra("orderNumbers",orderNumbers);
				intent.putExtra("order_flag","1");
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
				break;
			
			case R.id.tv_copy_order_number:
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				
				// The label text starts with the 5-character prefix "订单编号：", so substring(5)
				// leaves just the order number. If that is empty nothing is copied, though the
				// toast still shows.
				if(!TextUtils.isEmpty(tvMsg.getText().toString().substring(5))) {
					cm.setText(tvMsg.getText().toString().substring(5));
				}
				Toast.makeText(this, "复制成功!", Toast.LENGTH_LONG).show();
				break;
				
			case R.id.btn_delete:
				showDeleteOrderDialog();
				break;
				
			default :
				break;
		}
	}

	/**
	 * Confirm dialog: the left button deletes the order with the current uiId and closes the
	 * dialog; the right button only closes it.
	 */
	private void showDeleteOrderDialog() {
		CommonDialog.showCustomConfirmDialog(this, false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
			@Override
			public void inflate(View view) {
				TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
				tv_title.setVisibility(View.GONE);
				TextView message = (TextView) view.findViewById(R.id.dialog_common_message);
				TextView left = (TextView) view.findViewById(R.id.dialog_common_left);
				left.setVisibility(View.VISIBLE);
				TextView right = (TextView) view.findViewById(R.id.dialog_common_right);
				message.setText(getResources().getString(R.string.confirm_delete_order));
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doDeleteOrder(uiId);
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
	 * Posts the order id as the string field uiIds. On code "0" it shows a toast and posts a
	 * ShowCommodityDialogBean with flag "1" for other subscribers. It then finishes every activity
	 * AppManager tracks, this one included.
	 */
	private void doDeleteOrder(int uiId) {
		Map<String, Object> mapHead = new HashMap<>();
		mapHead.put("uiIds", "" + uiId);
		String jsonHead = Json2String.buildRequestParams(mapHead);
		Log.e("TAG", " 删除订单json: " + jsonHead);
		OkHttpUtils.postString().addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
				.addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
				.url("https://api.shop.example/v1/user/shop/delIndent")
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
						Log.e("TAG", " 删除订单：" + response);
						DeleteShopBean shopBean = new Gson().fromJson(response, DeleteShopBean.class);
						if (shopBean != null) {
							if (!TextUtils.isEmpty(shopBean.getCode())) {
								if (shopBean.getCode().equals("0")) {
									ToastUtils.showMyToast(OrderDetailActivity.this,0,"删除成功!");
									ShowCommodityDialogBean dialogBean = new ShowCommodityDialogBean();
									dialogBean.setShowDialogFlag("1");
									EventBus.getDefault().post(dialogBean);
									AppManager.getAppManager().finishAllActivity();
								}
							}
						}
					}
				});
	}
	
	/**
	 * EventBus delivers this on the main thread because of the onEventMainThread name. Flag "1"
	 * switches the screen to the closed state without reloading: it sets the status text, hides
	 * the countdown and the pay and cancel buttons, and shows the notice and the delete button.
	 */
	public void onEventMainThread(CancelOrderSuccess cancelOrderSuccess) {
        if(!TextUtils.isEmpty(cancelOrderSuccess.getCancelOrderFlag())){
        	if(cancelOrderSuccess.getCancelOrderFlag().equals("1")) {
        		Log.e("TAG", "token present:" + !TextUtils.isEmpty(PrefUtils.getString(this,"myToken","")));
        		tv_text.setText("交易关闭");
				countDown.setVisibility(View.GONE);
        		tv_no_buy.setVisibility(View.VISIBLE);
        		btn_pay.setVisibility(View.GONE);
        		btn_cancel_order.setVisibility(View.GONE);
        		btn_delete.setVisibility(View.VISIBLE);
        	}
        }
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so no queued address, order or tick update reaches the
        // views of a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        isRun = false;
        
        AppManager.getAppManager().removeActivity(this);
    }
}
