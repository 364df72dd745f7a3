/*
 * Shows a fixed list of three sample shops in a ListView under a title bar with a visible back
 * button. initDatas builds TestFoodBean entries from parallel arrays of icons, names and two price
 * strings, and initData hands that list to FoodAdapter for lv_food. The activity registers itself
 * with BaseApplication on create and calls clearActivity on destroy.
 */
package cn.miveren.yhh.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.FoodAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.base.BaseApplication;
import cn.miveren.yhh.bean.TestFoodBean;
import cn.miveren.yhh.view.AutoListView2;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class FoodActivity extends BaseActivity {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private AutoListView2 lv_wait_pay;
    private ListView lv_food;
    private FoodAdapter mFoodAdapter;

    /**
     * Built by initDatas and passed to FoodAdapter, so it must be filled before the adapter is
     * created.
     */
    private List<TestFoodBean> generals;

    private List<String> list = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);
        BaseApplication.getApp().addActivity(this);
    }

    @Override
    public void initView() {

        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.label_food));

        lv_food = (ListView) findViewById(R.id.lv_food);
    }

    @Override
    public void initListener() {

        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {

        initDatas();
        // Needs initView to have run first, or lv_food is still null here.
        mFoodAdapter = new FoodAdapter(this, generals);
        lv_food.setAdapter(mFoodAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops view and adapter references so the destroyed activity's views are not held by
        // these fields.
        layout_title_left = null;
        tv_title = null;
        lv_food = null;
        mFoodAdapter = null;
        BaseApplication.getApp().clearActivity();
    }

    private void initDatas() {

        generals = new ArrayList<TestFoodBean>();

        // shoppingName  shoppingPrice
        int[] resIds = {R.mipmap.test_icon_1, R.mipmap.test_icon_2,R.mipmap.test_icon_3};
        String[] names = {"测试店铺一", "测试店铺二", "测试店铺三"};
        String[] prices = {"￥60/人", "￥55/人", "￥30/人"};
        String[] prices2 = { "0.01", "0.1", "1.0"};

        // The bound comes from resIds, so names, prices and prices2 must be at least as long;
        // index i pairs one entry from each, e.g. i = 0 gives test_icon_1, the first shop name,
        // "￥60/人" and "0.01".
        for (int i = 0; i < resIds.length; i++) {
            TestFoodBean general = new TestFoodBean(resIds[i], names[i],prices[i], prices2[i]);
            generals.add(general);
        }

        // With the three arrays above this logs a size of 3.
        Log.e("TAG", "generals -> " + generals.size());
    }
}
