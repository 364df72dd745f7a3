/*
 * Lets a user write a review for each item of one order and publish them all in one request. Order
 * details are fetched by the order number in the intent, and handler message 2 fills the row list,
 * giving each row an empty image list, then attaches a CommentAdapter. The adapter reports typed
 * text, anonymity toggles, picture picks, previews and deletions back through the three listener
 * interfaces. Those are stored in map, in the row beans of mList and in imageUrlMap, all keyed by
 * row position. Picked images are uploaded at once and their returned path arrives through handler
 * message 1; publishing reads all three stores row by row.
 */
package cn.miveren.yhh.activity.my.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.EvaluateSuccessActivity;
import cn.miveren.yhh.adapter.my.CommentAdapter;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.CoustomEvaluateBean;
import cn.miveren.yhh.bean.EvaluateBean;
import cn.miveren.yhh.bean.MutilUploadImageBean;
import cn.miveren.yhh.bean.OrderDetailBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.mutilcomment_picture.PictureSelector;
import cn.miveren.yhh.mutilcomment_picture.config.PictureMimeType;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.LoadingDialogUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;
import cn.miveren.yhh.view.CustomTextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class MutilCommentActivity extends BaseActivity implements CommentAdapter.OnStatusListener, CommentAdapter.SaveEditListener, CommentAdapter.CheckInterface {

    private RecyclerView lvComment;
    private String orderNumber;
    private CustomTextView tv_back;
    private CustomTextView tv_publication;
    private RelativeLayout layout_title_left;
    private RelativeLayout rl_publication;
    private OrderDetailBean.DataBean data;
    /**
     * Rows as parsed from the detail response; message 2 copies them into mList, which is the list
     * actually shown and edited.
     */
    private List<OrderDetailBean.DataBean.IndentListBean> indentList;
    private CommentAdapter commentAdapter;
    /**
     * Row whose picture picker was opened last; onActivityResult writes the picked images to this
     * row, and uploadImage captures it as the target row for the returned path.
     */
    private int item_pos = 0;
    private String path;
    private String image;
    /**
     * Rebuilt from scratch on every publish tap, so earlier taps leave nothing behind.
     */
    private List<CoustomEvaluateBean.DataBean> comList;
    /**
     * Current picker selection, passed back to the picker as preselected images so that reopening
     * the same row shows what was already chosen.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Row position as a decimal string mapped to the text typed for that row; a row that was never
     * edited has no entry, so its contents go out as null.
     */
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> imageUrlMap = new HashMap<>();
    /**
     * Indices here are the same positions used as keys in map and imageUrlMap and passed in by the
     * adapter callbacks.
     */
    private List<OrderDetailBean.DataBean.IndentListBean> mList = new ArrayList<>();

    /**
     * Network results are turned into messages so that list and adapter changes happen in
     * handleMessage rather than inside the HTTP callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 carries the row captured when the upload started and obj the path returned
                // by the server.
                case 1:
                    image = (String) msg.obj;
                    // Keyed by the row that was current when the upload began. Each row holds one
                    // path, and a later upload for the same row replaces it.
                    imageUrlMap.put(msg.arg1 + "", image);
                    break;
                // Fills mList in place from the latest response; with no rows, no adapter is
                // attached and publishing later does nothing.
                case 2:
                    mList.clear();
                    mList.addAll(indentList);
                    if (mList != null && mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            // A fresh empty list per row lets the adapter and onDeleteListener
                            // read getCommentImgs without a null check.
                            List<LocalMedia> commentImgs = new ArrayList<>();
                            mList.get(i).setCommentImgs(commentImgs);
                        }
                        commentAdapter = new CommentAdapter(MutilCommentActivity.this, mList);
                        commentAdapter.setOnStatusListener(MutilCommentActivity.this);
                        commentAdapter.setCheckInterface(MutilCommentActivity.this);
                        lvComment.setAdapter(commentAdapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutil_comment);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        // The same order number is used both for loading the rows and for publishing the reviews.
        orderNumber = getIntent().getStringExtra("orderNumber");
        String flag = getIntent().getStringExtra("flag");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_back = (CustomTextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        // Only the flag value "1" picks the first title; any other value, an empty one or a
        // missing extra picks the second.
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equals("1")) {
                tv_back.setText("发表评价");
            } else {
                tv_back.setText("再次评价");
            }
        } else {
            tv_back.setText("再次评价");
        }

        // The request is sent before lvComment is looked up; this holds because its result is
        // applied in handleMessage, which runs on the main thread only after initView has
        // returned.
        getCommentData(orderNumber);

        rl_publication = (RelativeLayout) findViewById(R.id.rl_publication);
        rl_publication.setVisibility(View.VISIBLE);
        tv_publication = (CustomTextView) findViewById(R.id.tv_title);
        tv_publication.setVisibility(View.VISIBLE);
        lvComment = (RecyclerView) findViewById(R.id.lv_comments);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        lvComment.setLayoutManager(layoutmanager);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_publication.setOnClickListener(this);
        tv_publication.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Posts a JSON body holding only the order number, with the app version code and the saved
     * token as headers. A code of "0" stores the rows and sends message 2, any other code shows
     * the server message as a toast, and a null parse result is ignored.
     */
    private void getCommentData(String orderNumber) {
        Map<String, Object> mapHead = new HashMap<>();
        mapHead.put("orderNumber", orderNumber);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "发布评论列表json: " + jsonHead);

        OkHttpUtils
                .postString()
                .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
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
                        Log.e("TAG", "发布评论列表：" + response);
                        OrderDetailBean detailBean = new Gson().fromJson(response, OrderDetailBean.class);
                        if (detailBean != null) {
                            if (!TextUtils.isEmpty(detailBean.getCode()) && detailBean.getCode().equals("0")) {
                                data = detailBean.getData();
                                indentList = detailBean.getData().getIndentList();
                                handler.sendEmptyMessage(2);
                            } else {
                                ToastUtils.showMyToast(MutilCommentActivity.this, 1, detailBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Back finishes the screen; both the publication area and the title view publish the current
     * rows with the typed texts.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.rl_publication:
            case R.id.tv_title:
                convertData(mList, map);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one review entry per row in list order and posts them with the order number; when the
     * list is null or empty, no dialog and no request are made. Example: two rows, row 0 marked
     * anonymous with no text, row 1 with typed text "ok" and one uploaded image, give
     * [{isAnonymity "1", contents null, commentImg null}, {isAnonymity "0", contents "ok",
     * commentImg the stored path}], each with its merchant id as a string.
     */
    private void convertData(List<OrderDetailBean.DataBean.IndentListBean> mList, Map<String, String> map) {
        if (mList != null && mList.size() > 0) {
            LoadingDialogUtils.showDialog(this);
            comList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                CoustomEvaluateBean.DataBean dataBean = new CoustomEvaluateBean.DataBean();
                // The check state is written by checkGroup, so it reflects the adapter's checkbox
                // for that row.
                boolean choosed = mList.get(i).isCheck;
                if (choosed) {
                    dataBean.setIsAnonymity("1");
                } else {
                    dataBean.setIsAnonymity("0");
                }
                // Lookup uses the same decimal-string key that SavedEdit writes.
                dataBean.setContents(map.get(i + ""));
                dataBean.setMerchantId(mList.get(i).getMerchantId() + "");
                // Holds at most one path per row, the one from the row's latest successful upload,
                // or null when none succeeded.
                dataBean.setCommentImg(imageUrlMap.get(i + ""));
                comList.add(dataBean);
            }

            Map<String, Object> mapHead = new HashMap<>();
            mapHead.put("orderNumber", orderNumber);
            mapHead.put("comList", comList);
            String jsonHead = Json2String.buildRequestParams(mapHead);
            Log.e("TAG", "发布评价jsonHead：" + jsonHead);

            OkHttpUtils
                    .postString()
                    .addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                    .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                    .url("https://api.shop.example/v1/user/shop/addComment")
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
                            Log.e("TAG", "发布评价：" + response);
                            EvaluateBean evaluateBean = new Gson().fromJson(response, EvaluateBean.class);
                            if (evaluateBean != null) {
                                // Only code "0" counts as success; the success screen then opens
                                // with a slide transition, and this activity is not finished here,
                                // so it stays on the back stack.
                                if (!TextUtils.isEmpty(evaluateBean.getCode()) && evaluateBean.getCode().equals("0")) {
                                    ToastUtils.showMyToast(MutilCommentActivity.this, 0, "评价成功!");
                                    LoadingDialogUtils.dissmisDialog();
                                    Intent intent = new Intent(MutilCommentActivity.this, EvaluateSuccessActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                                } else {
                                    ToastUtils.showMyToast(MutilCommentActivity.this, 1, evaluateBean.getMsg());
                                    LoadingDialogUtils.dissmisDialog();
                                }
                            } else {
                                LoadingDialogUtils.dissmisDialog();
                            }
                        }
                    });
        }
    }

    /**
     * addPicture runs before item_pos is updated, so it compares the new row with the previously
     * opened one. Example: opening row 2 after row 0 clears the selection; opening row 2 again
     * keeps its earlier picks preselected.
     */
    @Override
    public void onSetStatusListener(int pos) {
        addPicture(pos);
        this.item_pos = pos;
    }

    private void addPicture(int pos) {
        if (item_pos != pos) {
            selectList = new ArrayList<>();
        }
        // Opens an image-only gallery with camera, allowing one to three picks and producing
        // compressed files; the result comes back to onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(3)
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(2)
                .previewImage(true)// 是否可预览图片
                .compressGrade(3)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .compressMode(1)
                .glideOverride(160, 160)
                .hideBottomControls(false)
                .isGif(true)
                .openClickSound(false)
                .selectionMedia(selectList)// 是否传入已选图片
                .forResult(188);
    }

    @Override
    public void onDeleteListener(int pos, int tagPos) {
        // Removes the image at tagPos from that row's list and redraws only that row. The path
        // already uploaded for the row in imageUrlMap is dropped once the row has no images left.
        OrderDetailBean.DataBean.IndentListBean indentBean = mList.get(pos);
        // The list is the same object held by the row bean, so the removal changes the row
        // directly; the set calls that follow store the same objects back.
        List<LocalMedia> commentImgs = indentBean.getCommentImgs();
        commentImgs.remove(tagPos);
        if (commentImgs.isEmpty()) {
            imageUrlMap.remove(pos + "");
        }
        indentBean.setCommentImgs(commentImgs);
        mList.set(pos, indentBean);
        commentAdapter.notifyItemChanged(pos);
    }

    /**
     * Previews the pictures of the tapped row, from the tapped one on.
     */
    @Override
    public void onSetListener(int pos, int tagPos) {
        PictureSelector.create(this).externalPicturePreview(tagPos, mList.get(pos).getCommentImgs());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the row and its stored path unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    OrderDetailBean.DataBean.IndentListBean commentsInfo = mList.get(item_pos);
                    commentsInfo.setCommentImgs(selectList);
                    mList.set(item_pos, commentsInfo);
                    commentAdapter.notifyItemChanged(item_pos);
                    // The upload runs right after the row is redrawn, so the images show before
                    // the server answers.
                    if (selectList != null && selectList.size() > 0) {
                        uploadImage(selectList);
                    }
                    break;
            }
        }
    }

    /**
     * All selected files go as one multipart request under the field name "file". The row is
     * captured at the start so a later pick on another row cannot redirect where the returned path
     * is stored. If any compressed file is missing, a toast is shown and no request is sent.
     */
    private void uploadImage(List<LocalMedia> selectList) {
        final int row = item_pos;
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://api.shop.example/v1/user/upload/picture");
        for (int i = 0; i < selectList.size(); i++) {
            // Relies on the compressed path that the picker fills because compress(true) is set in
            // addPicture.
            File file = new File(selectList.get(i).getCompressPath());
            if (!file.exists()) {
                showShortMsg("文件不存在，请修改文件路径");
                return;
            }
            String filename = file.getName();
            builder.addFile("file", filename, file);
            Log.e("TAG", "1111: " + selectList.size() + ", filename: " + filename);
        }
        builder.addHeader("ver", VersionUpdateUtils.getVersionCode(BaseApplication.getContext()) + "")
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .addParams("filename", PrefUtils.getString(this, "myName", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // No loading dialog is shown for uploads, so only the error dialog and a
                        // log line follow a failure.
                        showErrorDialog(e.getMessage());
                        Log.e("TAG", "多图片上传错误：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "多图片上传：" + response);
                        MutilUploadImageBean mutilUploadImageBean = new Gson().fromJson(response, MutilUploadImageBean.class);
                        if (mutilUploadImageBean != null) {
                            // A response without a code is dropped silently, so the row keeps no
                            // path and publishes without an image.
                            if (!TextUtils.isEmpty(mutilUploadImageBean.getCode())) {
                                if (mutilUploadImageBean.getCode().equals("0")) {
                                    Log.e("TAG", "多图片上传成功");
                                    MutilUploadImageBean.DataBean data = mutilUploadImageBean.getData();
                                    path = data.getPath();
                                    handler.sendMessage(handler.obtainMessage(1, row, 0, path));
                                } else {
                                    showShortMsg("图片上传失败，请重新选择");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows the given text in a custom dialog whose left button is made visible and closes the
     * dialog when tapped.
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
    public void SavedEdit(int position, String string) {
        // Each call overwrites the row's text, so the last text reported for a position is what
        // gets published.
        map.put(position + "", string);
    }

    @Override
    public void checkGroup(int position, boolean isChecked) {
        // Stored on the row bean itself, where convertData reads it as the anonymity choice.
        mList.get(position).isCheck = isChecked;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, keeping the AppManager activity list in step
        // with live screens.
        AppManager.getAppManager().removeActivity(this);
    }
}
