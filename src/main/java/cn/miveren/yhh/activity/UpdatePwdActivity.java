/*
 * Android screen where a user changes their login password. The three password fields share one
 * TextWatcher, which enables the save button only when all three hold text. Tapping save checks
 * the network, then reads and trims the fields and validates them locally. If they pass, it posts
 * the old password, the new password and the stored mobile number as JSON, with version and token
 * headers. The server's code field then picks the outcome, and oldPwdCount tracks repeated
 * wrong-old-password replies between onResume calls.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.ForgetPwdBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.NetUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class UpdatePwdActivity extends BaseActivity {
	private RelativeLayout layout_title_left;
	private CustomTextView tv_title;
	private CustomEditText tv_old_pwd;
	private CustomEditText tv_pwd;
	private CustomEditText confirm_mima;
	private Button btn_confirm;
	private String mPhone;
	private String mOldPwd;
	private String mPwd;
	private String mConfirmPwd;
	private String updateFlag;
	private boolean checkNetFlag;
	
	/**
	 * Counts consecutive "101" (wrong old password) replies so the toast can show the remaining
	 * attempts. It rises from 0 to 4 and is reset in onResume and on a "102" reply.
	 */
	int oldPwdCount=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_pwd);
	}

	@Override
	public void initView() {
		// Registers the activity with AppManager so that finishAllActivity after a successful
		// change also closes it. onDestroy removes the registration.
		AppManager.getAppManager().addActivity(this);
		layout_title_left=(RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setVisibility(View.VISIBLE);
		
		tv_title=(CustomTextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.btn_modify_login_pwd));
		
		tv_old_pwd=(CustomEditText) findViewById(R.id.tv_old_pwd);
		tv_pwd=(CustomEditText) findViewById(R.id.tv_pwd);
		confirm_mima=(CustomEditText) findViewById(R.id.confirm_mima);
		
		btn_confirm=(Button) findViewById(R.id.btn_next);
		btn_confirm.setText("保存");
		
		// A single watcher serves all three fields; on any edit it re-reads every field, not just
		// the one that changed.
		TextChange change= new  TextChange();
		tv_old_pwd.addTextChangedListener(change);
		tv_pwd.addTextChangedListener(change);
		confirm_mima.addTextChangedListener(change);
	}

	@Override
	public void initListener() {
		layout_title_left.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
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
		case R.id.btn_next:
			// The result of this first call is discarded; only the second call's result decides
			// the branch.
			NetUtils.checkNetWork(this);
			checkNetFlag= NetUtils.checkNetWork(this);
			if(checkNetFlag==true) {
				getContent();
				PrefUtils.getString(this, "myLoginPwd", "");
				
				// The checks run in a fixed order: old empty, old length, new empty, new length,
				// new equals old, confirm empty, confirm length, confirm mismatch. The first
				// failure shows a toast and returns, so no request is sent.
				if(TextUtils.isEmpty(mOldPwd)) {
					ToastUtils.showMyToast(UpdatePwdActivity.this,1,"请输入旧密码!");
					return;
				}
				
				// Lengths are measured after getContent trims the text, so " 12345 " counts as 5
				// characters and is rejected.
				if(mOldPwd.length()<6 || mOldPwd.length()>12) {
					ToastUtils.showMyToast(UpdatePwdActivity.this,1,"请输入6位至12位的密码!");
					return;
				}
				
				if(TextUtils.isEmpty(mPwd)) {
					ToastUtils.showMyToast(UpdatePwdActivity.this,1,"请输入新密码!");
					return;
				}
				
				if(mPwd.length()<6 || mPwd.length()>12) {
					ToastUtils.showMyToast(UpdatePwdActivity.this,1,"请输入6位至12位的新密码!");
					return;
				}
				
				//判断新密码是否与旧密码相同
				if(mOldPwd.equals(mPwd)) {
					ToastUtils.showMyToast(UpdatePwdActivity.this,1,"新密码不能与旧密码相同!");
					return;
				}
				
				if(TextUtils.isEmpty(mConfirmPwd)) {
					ToastUtils.showMyToast(UpdatePwdActivity.this,1,"请输入确认密码!");
					return;
				}
				
				if(mConfirmPwd.length()<6 || mConfirmPwd.length()>12) {
					ToastUtils.showMyToast(UpdatePwdActivity.this,1,"请输入6位至12位的密码!");
					return;
				}
				
				if(!mPwd.equals(mConfirmPwd)) {
					Log.e("TAG","mPwd and mConfirmPwd differ");
					ToastUtils.showMyToast(UpdatePwdActivity.this,1,"两次输入不一致!");
					return;
				}
				//去请求服务器
				doConfirmPwdServer(mOldPwd,mPwd);
			}else {
				showShortMsg(getResources().getString(R.string.no_net));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen, for example back from RegisterActivity, restarts the
		// remaining-attempts countdown at 4.
		oldPwdCount=0;
	}

	/**
	 * mPwd is final because the callback captures it and saves it on success. The loading dialog
	 * opened here is dismissed in both onError and onResponse.
	 */
	private void doConfirmPwdServer(String mOldPwd,final String mPwd) {
		LoadingDialogUtils.showDialog(this);
		Map<String,Object> mapHead=new HashMap<String,Object>();
		mapHead.put("rarePasswd", mOldPwd);
		mapHead.put("loginPasswd", mPwd);
		// Falls back to an empty mobile number if "myMobile" was never stored.
		mapHead.put("mobile", PrefUtils.getString(this,"myMobile",""));
		String jsonHead=Json2String.buildRequestParams(mapHead);
		Log.e("TAG","set password request");
		OkHttpUtils.postString().addHeader("ver", ""+VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
		.addHeader("token", PrefUtils.getString(this,"myToken",""))
		.url("https://api.example/v1/user/login/setPasswd")
		.mediaType(MediaType.parse("application/json; charset=utf-8"))
			.content(jsonHead)
			.build()
			.execute(new StringCallback() {
				
				@Override
				public void onError(Call call, final Exception e, int id) {
					// Shows the exception message in a dialog before hiding the loading indicator.
					showErrorDialog(e.getMessage());
					LoadingDialogUtils.dissmisDialog();
				}

				@Override
				public void onResponse(String response, int id) {
					Log.e("TAG","response -> "+response);
					LoadingDialogUtils.dissmisDialog();
					// Only codes "0", "101", "102" and "105" give feedback; an empty or other code
					// just leaves the loading dialog dismissed.
					ForgetPwdBean forgetPwdBean=new Gson().fromJson(response, ForgetPwdBean.class);
					if(forgetPwdBean != null) {
						if(!TextUtils.isEmpty(forgetPwdBean.getCode())) {
							if(forgetPwdBean.getCode().equals("0")) {
								ToastUtils.showMyToast(UpdatePwdActivity.this,0,"修改成功!");
								// Saves the new password under "myLoginPwd", opens LoginActivity,
								// then finishes every activity AppManager tracks, this one
								// included.
								PrefUtils.putPassword(UpdatePwdActivity.this,"myLoginPwd",mPwd);
								StartActivityUtil.startActivityFromRight(UpdatePwdActivity.this,LoginActivity.class);
								AppManager.getAppManager().finishAllActivity();
							}else if(forgetPwdBean.getCode().equals("101")) {
								// Trace: the first "101" moves the count from 0 to 1 and shows 4
								// remaining; the fourth moves it to 4 and shows 1. A fifth "101"
								// with the count at 4 matches no branch and shows nothing.
								if(oldPwdCount==0) {
								oldPwdCount++;
								ToastUtils.showMyToast(UpdatePwdActivity.this,1,"旧密码不正确，您还可以输入4次!");
								}else if(oldPwdCount==1) {
									oldPwdCount++;
									ToastUtils.showMyToast(UpdatePwdActivity.this,1,"旧密码不正确，您还可以输入3次!");
								}else if(oldPwdCount==2) {
									oldPwdCount++;
									ToastUtils.showMyToast(UpdatePwdActivity.this,1,"旧密码不正确，您还可以输入2次!");
									}else if(oldPwdCount==3) {
										oldPwdCount++;
										ToastUtils.showMyToast(UpdatePwdActivity.this,1,"旧密码不正确，您还可以输入1次!");
								}
								
							}else if(forgetPwdBean.getCode().equals("102")) {
								ToastUtils.showMyToast(UpdatePwdActivity.this,1,"旧密码错误5次!");
								// The counter is cleared before leaving. This activity stays open,
								// so pressing back returns here.
								oldPwdCount=0;
								Intent intent=new Intent(UpdatePwdActivity.this,RegisterActivity.class);
								intent.putExtra("registerFlag","2");
								startActivity(intent);
							}else if(forgetPwdBean.getCode().equals("105")){
								ToastUtils.showMyToast(UpdatePwdActivity.this,1,"验证失败!");
							}
						}
					}
				}
			});
	}

	/**
	 * Builds the error dialog from customer_dialog_view. The inflate callback sets the message and
	 * reveals the left button, which closes the dialog through CommonDialog.cancelConfirmDialog.
	 */
	private void showErrorDialog(final String response) {
		CommonDialog.showCustomConfirmDialog(this,false,R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {

			@Override
			public void inflate(View view) {
				TextView message=(TextView) view.findViewById(R.id.dialog_common_message);
				TextView left =(TextView) view.findViewById(R.id.dialog_common_left);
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

	/**
	 * Copies the trimmed field text into the fields that onClick validates. It must run before the
	 * checks, or they would see the previous tap's values.
	 */
	public void getContent() {
		mOldPwd=tv_old_pwd.getText().toString().trim();
		mPwd=tv_pwd.getText().toString().trim();
		mConfirmPwd=confirm_mima.getText().toString().trim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are cleared after super.onDestroy, and the AppManager entry added in initView
		// is removed.
		layout_title_left=null;
		tv_title=null;
		tv_pwd=null;
		confirm_mima = null;
		btn_confirm=null;
		AppManager.getAppManager().removeActivity(this);
	}
	
	class TextChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			// These use raw, untrimmed lengths, so spaces alone enable the button and are then
			// caught by the empty checks after trimming. The non-short-circuit & evaluates all
			// three flags.
			boolean Sign1 = tv_old_pwd.getText().length() > 0;
			boolean Sign2 = tv_pwd.getText().length() > 0;
			boolean Sign3=confirm_mima.getText().length()>0;
			if (Sign1 & Sign2&Sign3) {
				btn_confirm.setEnabled(true);
			} else {
				btn_confirm.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}
}
