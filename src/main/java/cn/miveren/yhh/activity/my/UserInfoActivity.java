/*
 * Fills the form either from intent extras or from a user-info request, keeping the avatar file
 * name and the sex code in fields apart from the views. A new avatar comes from a dialog choice
 * through onSettingCamera or onSettingAlbum to onActivityResult, which writes the picture to one
 * cache file and uploads it. A successful upload changes only the image field and the shown
 * avatar. onSetting maps sex labels from the setting dialog back to codes. saveUserInfo sends the
 * name with whatever image and sex are set, then on success stores the name and closes.
 */
package cn.miveren.yhh.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.MutilUploadImageBean;
import cn.miveren.yhh.bean.UserInfoBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.global.CommonUrl;
import cn.miveren.yhh.inter.CameraListener;
import cn.miveren.yhh.inter.SettingListener;
import cn.miveren.yhh.util.CameraDialog;
import cn.miveren.yhh.util.GlideUtils;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.SettingDialog;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomEditText;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 个人资料：头像、用户名和性别（"1" 男，"2" 女）。设置页查询后带着 image、username、sex 打开它；
 * 没带（个人中心打开）时先查 login/selectUser。头像经 CameraDialog 拍照或从相册选图，
 * 上传 upload/picture；性别在 SettingDialog 里选；保存提交 register/update。
 */
public class UserInfoActivity extends BaseActivity implements CameraListener, SettingListener {

    /**
     * Request codes that let onActivityResult tell a camera shot from an album pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_head_image;
    private ImageView iv_head_image;
    private CustomEditText et_user_name;
    private RelativeLayout rl_sex;
    private CustomTextView tv_sex;
    private Button btn_save;
    /** 头像在服务器上的文件名，空表示没有头像 */
    private String image;
    /** "1" 男，"2" 女，空表示没填 */
    private String sex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acct_user_info);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText("个人资料");
        rl_head_image = (RelativeLayout) findViewById(R.id.rl_head_image);
        iv_head_image = (ImageView) findViewById(R.id.iv_head_image);
        et_user_name = (CustomEditText) findViewById(R.id.et_user_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (CustomTextView) findViewById(R.id.tv_sex);
        btn_save = (Button) findViewById(R.id.btn_save);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_head_image.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The presence of a username extra decides the source. Image or sex extras that are
        // missing arrive as null, which shows the placeholder avatar and an empty sex.
        if (intent.hasExtra("username")) {
            showUser(intent.getStringExtra("image"), intent.getStringExtra("username"), intent.getStringExtra("sex"));
        } else {
            getUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.rl_head_image:
                CameraDialog dialog = new CameraDialog(this);
                dialog.setOnCameraListener(this);
                dialog.show();
                break;
            case R.id.rl_sex:
                SettingDialog sexDialog = new SettingDialog(this, tv_sex.getText().toString());
                sexDialog.setOnSettingListener(this);
                sexDialog.show();
                break;
            case R.id.btn_save:
                saveUserInfo();
                break;
        }
    }

    @Override
    public void onSettingCamera(String camera) {
        // The camera is started without EXTRA_OUTPUT, so onActivityResult reads the photo from the
        // returned intent.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onSettingAlbum(String album) {
        // ACTION_PICK on the external image store returns the chosen picture as a content URI in
        // the result data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    @Override
    public void onSetting(String name) {
        // Labels are compared with the same string resources showSex writes, so the mapping
        // round-trips; any other name leaves sex unchanged.
        if (getString(R.string.foundation_man).equals(name)) {
            showSex("1");
        } else if (getString(R.string.foundation_woman).equals(name)) {
            showSex("2");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result intent changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Both sources write to the same head.jpg in the cache directory, so each new pick
        // overwrites the previous one.
        File file = new File(getCacheDir(), "head.jpg");
        try {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // 没给输出文件时相机只回一张缩略图
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                try (OutputStream out = new FileOutputStream(file)) {
                    // The returned bitmap is re-encoded as JPEG at quality 90 of 100.
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read reports the end of the stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                // A result that does not match its request code, such as a camera result without a
                // Bitmap, is dropped without a message.
                return;
            }
        } catch (IOException | RuntimeException e) {
            ToastUtils.showMyToast(this, 1, "读取图片失败");
            return;
        }
        // The upload runs only after try-with-resources has closed the file, so it sends the
        // complete picture.
        uploadImage(file);
    }

    private void showUser(String image, String username, String sex) {
        this.image = image;
        showHead();
        // A null or empty username shows as an empty field.
        et_user_name.setText(TextUtils.isEmpty(username) ? "" : username);
        showSex(sex);
    }

    /**
     * Stores the code before updating the label; null, empty or unknown codes show an empty label.
     */
    private void showSex(String sex) {
        this.sex = sex;
        if ("1".equals(sex)) {
            tv_sex.setText(R.string.foundation_man);
        } else if ("2".equals(sex)) {
            tv_sex.setText(R.string.foundation_woman);
        } else {
            tv_sex.setText("");
        }
    }

    private void showHead() {
        if (TextUtils.isEmpty(image)) {
            iv_head_image.setImageResource(R.mipmap.holder_user);
        } else {
            // The stored value is only a file name; CommonUrl.ICON_IMG is prefixed to form the
            // address, and the holder picture shows while loading.
            GlideUtils.loadImageView(this, CommonUrl.ICON_IMG + image, iv_head_image, R.mipmap.holder_user);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        Map<String, Object> mapHead = new HashMap<>();
        // Identity comes from the mobile number and user name saved in preferences; missing values
        // go out as empty strings.
        mapHead.put("mobile", PrefUtils.getString(this, "myMobile", ""));
        mapHead.put("username", PrefUtils.getString(this, "myUserName", ""));
        // Every request here carries the app version code and the saved token as headers.
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url(CommonUrl.USER_INFO)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(Json2String.buildRequestParams(mapHead))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson returns null for an empty body, which ends the call silently.
                        UserInfoBean infoBean = new Gson().fromJson(response, UserInfoBean.class);
                        if (infoBean == null) {
                            return;
                        }
                        // Code "0" with data fills the form; any other code, or a missing data
                        // object, shows the server's msg.
                        if ("0".equals(infoBean.getCode()) && infoBean.getData() != null) {
                            UserInfoBean.DataBean data = infoBean.getData();
                            showUser(data.getImage(), data.getUsername(), data.getSex());
                        } else {
                            ToastUtils.showMyToast(UserInfoActivity.this, 1, infoBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 上传头像，成功后显示新头像（保存时一起提交）
     */
    private void uploadImage(File file) {
        LoadingDialogUtils.showDialog(this);
        // Sent as multipart form data, with the file under the field name "file".
        OkHttpUtils.post()
                .url(CommonUrl.UPLOAD_IMG)
                .addFile("file", file.getName(), file)
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The loading dialog is closed first on both outcomes, so it goes away
                        // whatever the reply.
                        LoadingDialogUtils.dissmisDialog();
                        MutilUploadImageBean bean = new Gson().fromJson(response, MutilUploadImageBean.class);
                        if (bean != null && "0".equals(bean.getCode()) && bean.getData() != null) {
                            // Only the field and the shown avatar change; the new path reaches the
                            // profile when saveUserInfo sends it.
                            image = bean.getData().getPath();
                            showHead();
                        } else {
                            ToastUtils.showMyToast(UserInfoActivity.this, 1, "头像上传失败");
                        }
                    }
                });
    }

    /**
     * 保存个人信息
     */
    private void saveUserInfo() {
        // Trimmed first, so a name of only spaces counts as empty and stops the save with a
        // prompt.
        final String username = et_user_name.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showMyToast(this, 1, "请输入用户名");
            return;
        }
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("username", username);
        // Sex and image are added only when set, so the request never carries empty values for
        // them.
        if (!TextUtils.isEmpty(sex)) {
            mapHead.put("sex", sex);
        }
        if (!TextUtils.isEmpty(image)) {
            mapHead.put("image", image);
        }
        LoadingDialogUtils.showDialog(this);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url(CommonUrl.SAVE_USER_INFO)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(Json2String.buildRequestParams(mapHead))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialogUtils.dissmisDialog();
                        UserInfoBean infoBean = new Gson().fromJson(response, UserInfoBean.class);
                        if (infoBean == null) {
                            return;
                        }
                        if ("0".equals(infoBean.getCode())) {
                            // The saved name becomes the one getUserInfo sends next time.
                            PrefUtils.putString(UserInfoActivity.this, "myUserName", username);
                            ToastUtils.showMyToast(UserInfoActivity.this, 0, "保存成功");
                            finishActivity(UserInfoActivity.this);
                        } else {
                            ToastUtils.showMyToast(UserInfoActivity.this, 1, infoBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Shows the message in the shared confirm dialog with its left button made visible; that
     * button only cancels the dialog.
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
}
