/*
 * Bundles a StoreInfo list and a map from String keys to GoodsInfo lists into one serializable
 * object. The fields are declared as List and Map interfaces, so serialization succeeds only if
 * the actual collections and their elements are serializable. Setters store the references without
 * copying.
 */
package cn.miveren.yhh.bean;

import cn.miveren.yhh.bean.entity.GoodsInfo;
import cn.miveren.yhh.bean.entity.StoreInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ShopTransmitBean implements Serializable {

    private List<StoreInfo> toSelectedGroups;

    public List<StoreInfo> getToSelectedGroups() {
        return toSelectedGroups;
    }

    public void setToSelectedGroups(List<StoreInfo> toSelectedGroups) {
        this.toSelectedGroups = toSelectedGroups;
    }

    private Map<String, List<GoodsInfo>> toChilds;

    public Map<String, List<GoodsInfo>> getToChilds() {
        return toChilds;
    }

    public void setToChilds(Map<String, List<GoodsInfo>> toChilds) {
        this.toChilds = toChilds;
    }

}
