/*
 * Shows the user's image comments in a pull-to-refresh, load-more list, 20 per page. Refresh and
 * resume reset pageNo to 1 and call loadData(0), while load-more bumps pageNo and calls
 * loadData(1). loadData waits 700 ms on a new thread, then getAllComment posts the page number as
 * JSON. A successful reply reaches handler with the same what code, which either replaces or
 * appends to list, the list the adapter was built on. Failures end the list's loading state
 * through finishFailedLoad, which also rolls pageNo back after a failed load-more.
 */
package cn.miveren.yhh.fragment.comment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.my.ImageCommentAdapter;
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
 * 有图评论
 */

public class ImageCommentFragment extends BaseLoadFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, ImageCommentAdapter.commentInterface{

    private ImageCommentAdapter adapter;
    private AutoListView list_comment;
    private RelativeLayout rl_default;
    /**
     * Next page to request, starting at 1; onRefresh, onResume, onLoad and finishFailedLoad change
     * it, and getAllComment reads it when building the request body.
     */
    private int pageNo = 1;
    /**
     * Same list instance handed to the adapter, so handler edits it in place and then calls
     * notifyDataSetChanged rather than supplying a new list.
     */
    private List<AllCommentBean.DataBean> list = new ArrayList<>();

    @Override
    public void initView() {
        list_comment = (AutoListView) findViewById(R.id.list_comment);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        adapter = new ImageCommentAdapter(getActivity(), list);
        list_comment.setAdapter(adapter);
        list_comment.setOnRefreshListener(this);
        list_comment.setOnLoadListener(this);
        // Registers this fragment for the adapter's commentAgain callback.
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
        return R.layout.fragment_my_image_comment;
    }

    private void loadData(final int what) {
        new Thread() {

            @Override
            public void run() {
                try {
                    // Each request starts only after a 700 ms wait on this worker thread, so the
                    // calling thread is not held up.
                    sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getAllComment(what);
            }
        }.start();
    }


    /**
     * what is carried through unchanged: 0 marks a refresh and 1 a load-more, and both handler and
     * finishFailedLoad branch on it.
     */
    private void getAllComment(final int what) {
        Map<String, Object> mapHead = new HashMap<String, Object>();
        // All values are sent as strings; for example, the second load-more after a refresh sends
        // pageNumber "3".
        mapHead.put("flag", "1");
        mapHead.put("pageSize", "20");
        mapHead.put("pageNumber", "" + pageNo);

        //转成json字符串
        String jsonHead = Json2String.buildRequestParams(mapHead);
        Log.e("TAG", "有图评论json: " + jsonHead);
        // The headers carry the app version code and the token saved under the myToken key, or an
        // empty token if none is stored.
        OkHttpUtils.postString()//申明请求方式
                .addHeader("ver", "" + VersionUpdateUtils.getVersionCode(BaseApplication.getContext()))
                .addHeader("token", PrefUtils.getString(BaseApplication.getContext(), "myToken", ""))
                .url("https://shop.example/v1/user/shop/myComment")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonHead)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the refresh or load state first, then shows the exception message
                        // in a dialog.
                        finishFailedLoad(what);
                        showErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "有图评论：" + response);
                        AllCommentBean allCommentBean = new Gson().fromJson(response, AllCommentBean.class);
                        if (allCommentBean != null) {
                            // Only a code of exactly "0" counts as success; any other code, or an
                            // empty one, ends the loading state and toasts the server's msg.
                            if (!TextUtils.isEmpty(allCommentBean.getCode()) && allCommentBean.getCode().equals("0")) {

                                List<AllCommentBean.DataBean> data = allCommentBean.getData();

                                // The page goes through handler, so the list and views change in
                                // handleMessage; msg.what tells it whether to replace or append.
                                Message msg = handler.obtainMessage();
                                msg.what = what;
                                msg.obj = data;
                                handler.sendMessage(msg);
                            } else {
                                //错误提示
                                finishFailedLoad(what);
                                ToastUtils.showMyToast(getActivity(), 1, allCommentBean.getMsg());

                            }
                        }
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A null data field is treated as an empty page, so setResultSize gets 0 and addAll
            // adds nothing.
            List<AllCommentBean.DataBean> result = (List<AllCommentBean.DataBean>) msg.obj;
            if (result == null) {
                result = new ArrayList<>();
            }


            switch (msg.what) {

                // Refresh clears and refills the rows. It then shows the list if there are rows,
                // or the rl_default view if the page came back empty.
                case 0:
                    list_comment.onRefreshComplete();
                    list.clear();
                    list.addAll(result);

                    if (list != null && list.size() > 0) {
                        list_comment.setVisibility(View.VISIBLE);
                        rl_default.setVisibility(View.GONE);
                    } else {
                        list_comment.setVisibility(View.GONE);
                        rl_default.setVisibility(View.VISIBLE);
                    }
                    break;
                // Load-more appends the page to the rows already shown and leaves the visibility
                // of the list and placeholder as it was.
                case 1:
                    list_comment.onLoadComplete();
                    list.addAll(result);
                    break;
            }

            // This passes the size of this page alone, not of list; for example, a load-more
            // returning 7 rows with 20 already shown passes 7.
            list_comment.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Ends the loading state after a failed request. A failed page load steps the counter back.
     */
    private void finishFailedLoad(int what) {
        if (what == 1) {
            // Undoes onLoad's increment so the same page is asked for next time; for example, a
            // failed load of page 3 leaves pageNo at 2, and the next onLoad requests 3 again.
            pageNo--;
            list_comment.onLoadComplete();
        } else {
            list_comment.onRefreshComplete();
        }
    }

    /**
     * Shows the text in the custom dialog layout with its left button made visible; tapping that
     * button closes the dialog.
     */
    private void showErrorDialog(final String response) {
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
        // Every resume starts over from page 1 with a refresh, so returning to the fragment
        // reloads the first page.
        pageNo = 1;
        loadData(0);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        Log.e("TAG", "全部订单 - 切换到其他页面时停止加载数据，可以调用此方法");
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Incremented before the request is sent; finishFailedLoad decrements it again if the
        // request fails.
        pageNo++;
        loadData(1);
    }

    @Override
    public void commentAgain(View view, int position) {
        // Adapter callback for a row's comment-again action; it only shows a toast with the row
        // position.
        showToast("点击再次评论" + position);
    }
}
