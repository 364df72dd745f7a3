/*
 * Bundles a ChildCartRvAdapter, a ChildShopAdapter and a string flag so they can be passed around
 * as one object. Each field is set and read independently, and none is required. Any field left
 * unset reads back as null, and the adapters are held by reference, not copied.
 */
package cn.miveren.yhh.eventbus;

import cn.miveren.yhh.adapter.ChildCartRvAdapter;
import cn.miveren.yhh.adapter.cart.ChildShopAdapter;

public class ChildShopBean {
    private ChildCartRvAdapter rvAdapter;

    private ChildShopAdapter childShopAdapter;

    private String childShopFlag;

    public ChildCartRvAdapter getRvAdapter() {
        return rvAdapter;
    }

    public void setRvAdapter(ChildCartRvAdapter rvAdapter) {
        this.rvAdapter = rvAdapter;
    }

    public ChildShopAdapter getChildShopAdapter() {
        return childShopAdapter;
    }

    public void setChildShopAdapter(ChildShopAdapter childShopAdapter) {
        this.childShopAdapter = childShopAdapter;
    }

    public String getChildShopFlag() {
        return childShopFlag;
    }

    public void setChildShopFlag(String childShopFlag) {
        this.childShopFlag = childShopFlag;
    }
}
