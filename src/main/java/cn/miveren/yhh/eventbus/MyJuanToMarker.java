/*
 * Holds a list of VoucherUseBean.DataBean by reference; the getter returns the very list object
 * that was passed to the setter.
 */
package cn.miveren.yhh.eventbus;

import cn.miveren.yhh.bean.VoucherUseBean;

import java.util.List;

public class MyJuanToMarker {
    private List<VoucherUseBean.DataBean> list;

    public List<VoucherUseBean.DataBean> getList() {
        return list;
    }

    public void setList(List<VoucherUseBean.DataBean> list) {
        this.list = list;
    }
}
