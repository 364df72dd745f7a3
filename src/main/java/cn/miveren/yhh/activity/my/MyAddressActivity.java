/*
 * Lists the user's addresses and opens AddAddressActivity, either to add an address (addressType
 * "1") or to edit one (addressType "2"). initData fills the list with eight entries whose titles
 * are a fixed street string followed by 0 through 7. initView posts message 1 to the handler,
 * which wraps that list in a MyAddressAdapter and registers this activity as the adapter's edit
 * callback. Both the add row and the adapter's edit callback start the form with the same
 * right-to-left slide transition.
 */
package cn.miveren.yhh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.MyAddressAdapter;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.MyAddressBean;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity implements MyAddressAdapter.EditAddressInterface {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout rl_default, rl_add_address;
    private ListView mLVAddress;
    private List<MyAddressBean> list;
    /**
     * Created on the main thread, so messages are handled on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The adapter receives the same list instance that initData filled. list must
                    // already be assigned by the time this message is handled.
                    MyAddressAdapter mAddressAdapter = new MyAddressAdapter(MyAddressActivity.this, list);
                    mAddressAdapter.setEditAddress(MyAddressActivity.this);
                    mLVAddress.setAdapter(mAddressAdapter);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
    }

    @Override
    public void initView() {
        rl_add_address = (RelativeLayout) findViewById(R.id.rl_add_address);
        rl_add_address.setVisibility(View.VISIBLE);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        layout_title_left.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.my_address));
        rl_default = (RelativeLayout) findViewById(R.id.rl_add_address);

        mLVAddress = (ListView) findViewById(R.id.lv_address);

        // Binding is deferred to a handler message instead of happening inline, so it runs on a
        // later pass of the message loop.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
        rl_add_address.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The list is rebuilt on each call. Eight entries are created, for i = 0..7, each titled
        // with the fixed string plus i (for example, the last title ends in "7").
        list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            MyAddressBean bean = new MyAddressBean();
            bean.setTitle("示例省示例市示例路100号" + i);
            list.add(bean);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left:
                finishActivity(MyAddressActivity.this);
                break;
            // "1" tells AddAddressActivity that the form is for a new address.
            case R.id.rl_add_address:
                Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                intent.putExtra("addressType", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }

    /**
     * Callback from MyAddressAdapter. It opens the same form with addressType "2", marking it as
     * an edit; the position is not put into the intent.
     */
    @Override
    public void setEditAddress(int position) {
        Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
        intent.putExtra("addressType", "2");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }
}
