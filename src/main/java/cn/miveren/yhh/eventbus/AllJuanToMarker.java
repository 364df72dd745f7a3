/*
 * Holds a list of SearchNearJuan.DataBean by reference: the getter returns the same list object
 * that was passed to the setter.
 */
package cn.miveren.yhh.eventbus;

import cn.miveren.yhh.bean.SearchNearJuan;

import java.util.List;

public class AllJuanToMarker {
    private List<SearchNearJuan.DataBean> data;

    public List<SearchNearJuan.DataBean> getData() {
        return data;
    }

    public void setData(List<SearchNearJuan.DataBean> data) {
        this.data = data;
    }
}
