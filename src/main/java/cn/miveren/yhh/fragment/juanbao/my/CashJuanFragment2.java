/*
 * Coupon page that only inflates fragment_cash_juan2; its lazy-load, view, listener and data hooks
 * are empty, so the layout is shown as declared.
 */
package cn.miveren.yhh.fragment.juanbao.my;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseLoadFragment;

public class CashJuanFragment2 extends BaseLoadFragment {
    @Override
    protected int setContentView() {
        return R.layout.fragment_cash_juan2;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }
}
