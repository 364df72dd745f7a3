/*
 * Loads the user's comments page by page into a list shown by an AutoListView. onResume and
 * pull-to-refresh reset pageNo to 1 and request with what 0, while reaching the footer raises
 * pageNo and requests with what 1. A successful reply is handed to the handler, which merges the
 * page into list, tells AutoListView the page size and refreshes the adapter. A failed one goes
 * through finishFailed, which ends the list's pending refresh or load and undoes the page step.
 * The what value is the only state carried from request to result.
 */
package cn.miveren.yhh.fragment.comment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.BigImageActivity;
import cn.miveren.yhh.adapter.my.AllCommentAdapter;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.AllCommentBean;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.fragment.shopcart.AutoListView;
import cn.miveren.yhh.util.Json2String;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.ToastUtils;
import cn.miveren.yhh.util.VersionUpdateUtils;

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
 * 全部评论: every comment of the user (shop/myComment, flag "0"), 20 a page.
 */
public class AllCommentFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AllCommentAdapter.commentInterface {

    private AllCommentAdapter adapter;
    private AutoListView list_comment;
    private RelativeLayout rl_default;
    /**
     * One-based number of the page the latest request asked for.
     */
    private int pageNo = 1;
    /**
     * Handed to the adapter in initView and afterwards only cleared or appended to, never
     * replaced.
     */
    private List<AllCommentBean.DataBean> list = new ArrayList<>();

    @Override
    public void initView() {
        list_comment = (AutoListView) findViewById(R.id.list_comment);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        adapter = new AllCommentAdapter(getActivity(), list);
        list_comment.setAdapter(adapter);
        list_comment.setOnRefreshListener(this);
        list_comment.setOnLoadListener(this);
        // Lets the adapter report re-comment taps and image taps back to commentAgain and
        // clickGridViewItem.
        adapter.setCommentAgain(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_all_comment;
    }

    /**
     * Sends pageSize 20, the same as AutoListView.PAGE_SIZE, so a page shorter than 20 makes
     * setResultSize end further loading; for example, a third page of 7 rows sets the footer to
     * "已加载全部". The token header comes from the "myToken" preference.
     */
    private void getAllComment(final int what) {
        Map<String, Object> mapHead = new HashMap<String, Object>();
        mapHead.put("flag", "0");
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "全部评论json: " + jsonHead);
        OkHttpUtils.postString()
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/myComment")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure both closes the pending refresh or load and shows the
                        // exception message in a dialog.
                        finishFailed(what);
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "全部评论：" + response);
                        AllCommentBean allCommentBean = new Gson().fromJson(response, AllCommentBean.class);
                        if (allCommentBean != null) {
                            // Only code "0" counts as success; its data goes to the handler under
                            // the same what.
                            if (!TextUtils.isEmpty(allCommentBean.getCode()) && allCommentBean.getCode().equals("0")) {
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = allCommentBean.getData();
                                handler.sendMessage(msg);
                            } else {
                                // Any other code is handled like a network failure, except that
                                // the server's msg appears in a toast.
                                finishFailed(what);
                                ToastUtils.showMyToast(getActivity(), 1, allCommentBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * On a failed load the page step from onLoad is undone: pageNo 2 becomes 3 in onLoad, the
     * request fails, and it goes back to 2, so the next load asks for page 3 again.
     */
    private void finishFailed(int what) {
        if (what == 0) {
            list_comment.onRefreshComplete();
        } else {
            list_comment.onLoadComplete();
            pageNo--;
        }
    }

    /** what 0 replaces the list (refresh), 1 appends a page. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Null data counts as an empty page, so a refresh shows rl_default and
            // setResultSize(0) sets "暂无更多数据".
            List<AllCommentBean.DataBean> result = (List<AllCommentBean.DataBean>) msg.obj;
            if (result == null) {
                result = new ArrayList<>();
            }
            switch (msg.what) {
                case 0:
                    list_comment.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    // The empty view swaps in only on a refresh; an empty appended page leaves the
                    // list showing.
                    if (list.size() > 0) {
                        list_comment.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_comment.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    list_comment.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // Runs in both cases, so each reply decides whether AutoListView may ask for another
            // page.
            list_comment.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    private void showErrorDialog(final String response) {
        // Fills the custom layout with the message and shows the left button, whose tap closes the
        // dialog.
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.customer_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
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
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from BigImageActivity, so the list is
        // reloaded from page 1 each time.
        pageNo = 1;
        getAllComment(0);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getAllComment(0);
    }

    @Override
    public void onLoad() {
        // Raised before the request; finishFailed lowers it again if the page does not arrive.
        pageNo++;
        getAllComment(1);
    }

    @Override
    public void commentAgain(View view, int position) {
        showToast("点击再次评论" + position);
    }

    @Override
    public void clickGridViewItem(ArrayList<String> listImages, int i) {
        // The image URLs go as a String array, with the tapped index under "page".
        Intent intent = new Intent(getActivity(), BigImageActivity.class);
        intent.putExtra("images", listImages.toArray(new String[0]));
        intent.putExtra("page", i);
        startActivity(intent);
    }
}
