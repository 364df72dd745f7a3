/*
 * Shows one evaluation's detail screen. Header fields come from intent extras, and a comment list
 * with pull-to-refresh and load-more is fed by a background thread. loadData sleeps, builds sample
 * comments and posts them to the handler, which replaces or appends to mCommentList and then
 * notifies the shared adapter. The back area closes the screen, the product area opens the
 * commodity detail screen, and the comment button opens a text-input dialog.
 */
package cn.miveren.yhh.activity.classification;

import cn.miveren.yhh.fragment.shopcart.AutoListView;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.home.CommentAdapter;
import cn.miveren.yhh.adapter.home.EvaluteBean;
import cn.miveren.yhh.adapter.home.GridViewEvaluateAdapter3;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.CircleImageView;
import cn.miveren.yhh.view.CustomTextView;
import cn.miveren.yhh.widget.KeyMapDailog;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDetailActivity extends BaseActivity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, CommentAdapter.onDeleteCommentCallback {

    private Button tv_evaluate;
    /**
     * The same list object is handed to CommentAdapter in initView; it is changed only in
     * handleMessage, and each change is followed by notifyDataSetChanged.
     */
    private List<EvaluteBean> mCommentList = new ArrayList<>();

    private AutoListView lv_evaluate;
    private CommentAdapter adapter;
    private Button tv_zan;
    private KeyMapDailog commentDialog;
    private Dialog dialog;
    private RelativeLayout rl_detail_img;
    private ImageView iv_shopping;
    private CustomTextView tv_shop_name;
    private CustomTextView tv_shop_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_detail);
    }

    private List<AllEvaluateBean> list;
    private CircleImageView iv_evaluate;
    private CustomTextView tv_buyer_name;
    private CustomTextView tv_evaluate_time;
    private CustomTextView tv_brower_amount;
    private CustomTextView tv_feel_zan;
    private CustomTextView tv_evaluate_des;
    private GridView gridview;
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    /**
     * The handler is created in a field initializer, so it is bound to the looper of the thread
     * that constructs the activity and runs handleMessage there, not on loadData's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<EvaluteBean> result = (List<EvaluteBean>) msg.obj;
            Log.e("TAG", "适配的数据：" + result.size());
            // what 0 is a refresh and replaces the list; what 1 is a load-more and appends. With
            // three items per batch, a refresh leaves 3 comments and each later load adds 3 more,
            // giving 6, then 9.
            switch (msg.what) {
                case 0:
                    lv_evaluate.onRefreshComplete();
                    mCommentList.clear();
                    mCommentList.addAll(result);
                    break;
                case 1:
                    lv_evaluate.onLoadComplete();
                    mCommentList.addAll(result);
                    break;
            }
            // After either branch, the list view is given the batch size, not the total list size.
            lv_evaluate.setResultSize(result.size());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void initView() {
        // Header data arrives as extras; a missing evaluateImage extra yields resource id 0.
        list = (List<AllEvaluateBean>) getIntent().getSerializableExtra("list");
        int evaluateImage = getIntent().getIntExtra("evaluateImage", 0);
        String evaluateName = getIntent().getStringExtra("evaluateName");
        String evaluateTime = getIntent().getStringExtra("evaluateTime");
        String evaluateBrowerAmonut = getIntent().getStringExtra("evaluateBrowerAmonut");
        String evaluateDes = getIntent().getStringExtra("evaluateDes");
        String evaluateFlag = getIntent().getStringExtra("evaluateFlag");
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.evaluate_detail));
        iv_evaluate = (CircleImageView) findViewById(R.id.iv_evaluate);
        tv_buyer_name = (CustomTextView) findViewById(R.id.tv_buyer_name);
        tv_evaluate_time = (CustomTextView) findViewById(R.id.tv_evaluate_time);
        tv_brower_amount = (CustomTextView) findViewById(R.id.tv_brower_amount);
        tv_feel_zan = (CustomTextView) findViewById(R.id.tv_feel_zan);
        tv_evaluate_des = (CustomTextView) findViewById(R.id.tv_evaluate_des);
        gridview = (GridView) findViewById(R.id.gridview);
        rl_detail_img = (RelativeLayout) findViewById(R.id.rl_detail_img);
        iv_shopping = (ImageView) findViewById(R.id.iv_shopping);
        tv_shop_name = (CustomTextView) findViewById(R.id.tv_shop_name);
        tv_shop_price = (CustomTextView) findViewById(R.id.tv_shop_price);
        lv_evaluate = (AutoListView) findViewById(R.id.lv_evaluate);
        // This starts the first load before the adapter exists. The worker sleeps 700 ms first,
        // and handleMessage dereferences adapter, so adapter must be assigned below before that
        // message is handled.
        initDatas();
        adapter = new CommentAdapter(this, mCommentList);
        lv_evaluate.setAdapter(adapter);
        lv_evaluate.setOnRefreshListener(this);
        lv_evaluate.setOnLoadListener(this);
        adapter.setOnDeleteCommentClickListener(this);
        iv_evaluate.setImageResource(evaluateImage);
        tv_buyer_name.setText(evaluateName);
        tv_evaluate_time.setText(evaluateTime);
        // Only a flag of "2" shows the browse count and the image grid built from the serialized
        // list extra; otherwise both keep their layout visibility.
        if (evaluateFlag.equals("2")) {
            tv_brower_amount.setVisibility(View.VISIBLE);
            tv_brower_amount.setText(evaluateBrowerAmonut);
            gridview.setVisibility(View.VISIBLE);
            GridViewEvaluateAdapter3 gridViewEvaluateAdapter = new GridViewEvaluateAdapter3(this, list);
            gridview.setAdapter(gridViewEvaluateAdapter);
        }
        tv_evaluate_des.setText(evaluateDes);
        // initListener registers these buttons and the other views found here, so it depends on
        // initView having run first.
        tv_evaluate = (Button) findViewById(R.id.tv_evaluate);
        tv_zan = (Button) findViewById(R.id.tv_zan);
    }

    private void initDatas() {
        loadData(0);//一开始获取数据
    }

    /**
     * Returns a new list of three sample comments on each call. Entries are built by index from
     * four parallel arrays, so the loop bound images.length must match the other arrays' lengths.
     */
    private List<EvaluteBean> getEvaluteData() {
        List<EvaluteBean> evaluteList = new ArrayList<>();
        String[] names = new String[]{"小蓝", "userA01", "userB02"};
        String[] evaluteDes = new String[]{"这个商品很好，物美价廉，非常实惠，物流速度很快，卖家很用心",
                "物流速度很快，卖家很用心", "东西买回来已经有一段时间了，只不过用的时间不长，前几天拿出来给玩的，很喜欢，有时候玩的都顾不上吃饭，看到玩的很开心"};
        int[] images = new int[]{R.mipmap.default_nor_avatar, R.mipmap.meinv, R.mipmap.holder_user};
        int[] shopImages = new int[]{R.mipmap.test_1, R.mipmap.test_2, R.mipmap.test_3};
        for (int i = 0; i < images.length; i++) {
            EvaluteBean evaluteBean = new EvaluteBean(names[i], images[i], evaluteDes[i], shopImages[i]);
            evaluteList.add(evaluteBean);
        }
        return evaluteList;
    }


    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        tv_zan.setOnClickListener(this);
        rl_detail_img.setOnClickListener(this);
        iv_shopping.setOnClickListener(this);
        tv_shop_name.setOnClickListener(this);
        tv_shop_price.setOnClickListener(this);


    }

    @Override
    public void initData() {

    }

    /**
     * Each call starts a new thread, so overlapping refresh and load calls each deliver their own
     * batch, handled in the order they are sent.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {            //开启线程来更新数据
            @Override
            public void run() {
                try {
                    // An interrupt during the 700 ms pause is only printed; the batch is still
                    // built and sent.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // obtainMessage returns a Message already targeted at this handler; what selects
                // replace versus append.
                Message msg = handler.obtainMessage();    //通过handler传回数据
                msg.what = what;
                msg.obj = getEvaluteData();
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every click. The four product views share one branch that
        // opens CommodityDetailActivity; tv_zan has no case and reaches default.
        switch (v.getId()) {
            case R.id.iv_shopping:
            case R.id.tv_shop_name:
            case R.id.rl_detail_img:
            case R.id.tv_shop_price:
                StartActivityUtil.startActivityFromRight(this, CommodityDetailActivity.class);
                break;
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            case R.id.tv_evaluate:
                showWriteCommentDialog();
                break;
            default:
                break;
        }
    }

    //显示评论的对话框
    public void showWriteCommentDialog() {
        // A new dialog is created on each click and replaces the field. The callback reads
        // commentDialog, which is assigned before show is called.
        commentDialog = new KeyMapDailog("隐藏文字", new KeyMapDailog.SendBackListener() {
            @Override
            public void sendBack(String inputText) {
                Log.e("TAG", "评论内容：" + inputText);
                commentDialog.hideProgressdialog();
            }
        });
        commentDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests what 0, so the handler replaces the current comments.
        loadData(0);
    }

    @Override
    public void onLoad() {
        // Load-more requests what 1, so the handler appends a batch.
        loadData(1);
    }

    @Override
    public void onDeleteComment(View view, int position) {

    }
}
