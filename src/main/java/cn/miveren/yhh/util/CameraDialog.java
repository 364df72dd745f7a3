/*
 * A dialog built from the dialog_camera_activity layout that offers two tappable text options.
 * Tapping one passes that view's trimmed text to the registered CameraListener, through
 * onSettingCamera or onSettingAlbum, and then dismisses the dialog. The listener is optional. Both
 * setters write the same single field, so whichever was called last wins.
 */
package cn.miveren.yhh.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.miveren.yhh.R;
import cn.miveren.yhh.inter.CameraListener;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 拍照/相册选择对话框
 */
public class CameraDialog extends Dialog implements View.OnClickListener {
	private final static String TAG = "SettingDialog";
	private Context context;
	private Button mOKBt = null;
	private EditText mNameEt = null;
	private CameraListener mSListener = null;
	private String name;
	private static int uid;
	private static String token;
	private final CustomTextView tv_camera;
	private final CustomTextView tv_album;

	public CameraDialog(Context context ) {
		super(context, R.style.style_dialog);
		this.context = context;
		setContentView(R.layout.dialog_camera_activity);

		// These lookups must run after setContentView; before it they would return null and the
		// setOnClickListener calls would throw.
		tv_camera = (CustomTextView) findViewById(R.id.tv_camera);
		tv_album = (CustomTextView) findViewById(R.id.tv_album);
		tv_camera.setOnClickListener(this);
		tv_album.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_camera:{
				String mCamera = tv_camera.getText().toString().trim();
				if (mSListener != null) {
					mSListener.onSettingCamera(mCamera);
				}
				// The dialog is dismissed whether or not a listener is set.
				dismiss();
				break;
			}
			case R.id.tv_album:{
				String mAlbum = tv_album.getText().toString().trim();
				if (mSListener != null) {
					mSListener.onSettingAlbum(mAlbum);
				}
				dismiss();
				break;
			}
			case R.id.btn_cancel:{
				dismiss();
				break;
			}
		}
	}

	public void setOnCameraListener(CameraListener listener) {
		mSListener = listener;
	}

	public void setOnAlbumListener(CameraListener listener) {
		mSListener = listener;
	}
}
