/*
 * Default-payment settings screen. Its toggle is saved under the preference key "pay" and restored
 * in initView; when it is on, the auto-pay row is hidden and a list of five payment-method labels
 * is shown instead. The list uses ChangeAdapter with this activity as its Callback. Tapping a row
 * selects it, and the row's up or down arrow swaps it with its neighbour in itemList, moves the
 * selection with it and redraws. The order exists only in itemList, which initDatas rebuilds each
 * time the screen is created.
 */
package cn.miveren.yhh.activity.my.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;

public class DefaultPayStyleActivity extends BaseActivity implements ChangeAdapter.Callback{

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_withdrawing;
    private ImageView cb_withdrawing;
    private boolean isOpen  = false;
    private RelativeLayout rl_auto_pay;
    private RelativeLayout rl_withdrawing_queue;
    private ListView lv;
    /**
     * -1 means no row is selected, so the adapter starts with every arrow hidden.
     */
    private int currentPosition = -1;
    private ChangeAdapter adapter;
    private ArrayList<String> itemList;
    private RelativeLayout rl_special;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_pay_style);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_default_pay));
        rl_withdrawing = (RelativeLayout) findViewById(R.id.rl_withdrawing);
        cb_withdrawing = (ImageView) findViewById(R.id.cb_withdrawing);
        rl_auto_pay = (RelativeLayout) findViewById(R.id.rl_auto_pay);
        rl_withdrawing_queue = (RelativeLayout) findViewById(R.id.rl_withdrawing_queue);
        lv = (ListView) findViewById(R.id.lv_change);
        //添加底部
        View bottomView = LayoutInflater.from(DefaultPayStyleActivity.this).inflate(R.layout.footer_change_adapter,null);
        rl_special = (RelativeLayout) bottomView.findViewById(R.id.rl_special);
        lv.addFooterView(bottomView);
        // itemList must exist before the adapter is built, because the adapter keeps the same list
        // reference.
        initDatas();
        adapter = new ChangeAdapter(this,itemList,this,currentPosition);
        lv.setAdapter(adapter);
        // Only a saved true changes the views; false leaves the unchecked layout defaults.
        isOpen = PrefUtils.getBoolean(this,"pay",false);
        if(isOpen){
            cb_withdrawing.setImageResource(R.mipmap.icon_check);
            showWithdrawingQueue();
        }

    }

    private void initDatas() {
        itemList = new ArrayList<>();
        itemList.add("余额宝");
        itemList.add("蚂蚁花呗");
        itemList.add("余额");
        itemList.add("工商银行储蓄卡(1689)");
        itemList.add("花呗分期");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        cb_withdrawing.setOnClickListener(this);
        rl_withdrawing.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.layout_title_left:
                finishActivity(DefaultPayStyleActivity.this);
                break;
            case R.id.rl_withdrawing:
            case R.id.cb_withdrawing:
                // Turning it off brings back the auto-pay row and hides the queue header and the
                // list; turning it on does the reverse through showWithdrawingQueue.
                if(isOpen){
                    //隐藏子列表
                    isOpen = false;
                    cb_withdrawing.setImageResource(R.mipmap.icon_uncheck);
                    rl_auto_pay.setVisibility(View.VISIBLE);
                    rl_withdrawing_queue.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                }else {
                    //显示子列表
                    isOpen = true;
                    cb_withdrawing.setImageResource(R.mipmap.icon_check);
                    showWithdrawingQueue();

                }
                // Saved after every toggle so that the next initView restores the same state.
                PrefUtils.putBoolean(this,"pay",isOpen);

                break;

            default:
                break;
        }
    }

    private void showWithdrawingQueue() {
        rl_auto_pay.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        rl_withdrawing_queue.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void click(View v) {
        switch (v.getId()){
            case R.id.up:
                int curPosition = (int) v.getTag();
                // Row 0 cannot move up, and the adapter disables its up arrow as well.
                if(curPosition != 0){
                    String upFirst = itemList.get(curPosition);
                    String upSecond = itemList.get(curPosition-1);

                    itemList.remove(curPosition);
                    // The higher index is removed first, so curPosition-1 still points at the same
                    // element. Example: moving up at 2 in [A,B,C,D,E] removes C and then B, giving
                    // [A,D,E]; inserting C at 1 and B at 2 gives [A,C,B,D,E], and the selection
                    // becomes 1.
                    itemList.remove(curPosition-1);

                    itemList.add(curPosition - 1, upFirst);
                    itemList.add(curPosition,upSecond);
                    currentPosition = curPosition-1;
                    adapter.refresh(currentPosition);
                }
                break;
            case R.id.down:
                int curPosition1 = (int) v.getTag();
                // The last row cannot move down.
                if(curPosition1 != itemList.size()-1){
                    String downFirst = itemList.get(curPosition1);
                    String downSecond = itemList.get(curPosition1+1);
                    // The neighbour below is removed first for the same reason. Example: moving
                    // down at 0 in [A,B,C,D,E] removes B and then A, giving [C,D,E]; inserting B
                    // at 0 and A at 1 gives [B,A,C,D,E], and the selection becomes 1.
                    itemList.remove(curPosition1+1);
                    itemList.remove(curPosition1);

                    itemList.add(curPosition1, downSecond);
                    itemList.add(curPosition1 + 1,downFirst);
                    currentPosition = curPosition1 + 1;
                    adapter.refresh(currentPosition);
                }
                break;
            case R.id.item:
                // A row click reads its position from the keyed tag set by the adapter, not from
                // the plain tag that the arrows use.
                int mCurPosition = (int) v.getTag(R.id.tag_item_click);
                currentPosition =mCurPosition;
                adapter.refresh(currentPosition);
                break;
            
        }

    }
}
