/*
 * Inflates fragment_wait_pay and does nothing else but write debug log lines from lazyLoad and
 * stopLoad. Its view, data, listener and click hooks are empty.
 */
package cn.miveren.yhh.fragment.discount;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.view.CustomTextView;

/**
 * 退款Fragment
 */
public class RefundFragment extends BaseLoadFragment implements View.OnClickListener {

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;

    @Override
    public int setContentView() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {

    }


    @Override
    protected void lazyLoad() {
        // The logged text depends only on isInit; no data is loaded on either branch.
        String message = "OneFragment" + (isInit ? "已经初始并已经显示给用户可以加载数据" : "没有初始化不能加载数据") + ">>>>>>>>>>>>>>>>>>>";
        Log.d("LazyLoadFragment", message);

    }

    @Override
    protected void stopLoad() {
        Log.d("LazyLoadFragment", "Fragment1已经对用户不可见，可以停止加载数据");
    }
}
