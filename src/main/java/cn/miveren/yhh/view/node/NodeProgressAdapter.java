/*
 * Declares what an adapter must supply: an item count and a list of LogisticsData entries.
 */
package cn.miveren.yhh.view.node;

import java.util.List;

/**
 * 控件适配器
 */
public interface NodeProgressAdapter {

    int getCount();
    List<LogisticsData> getData();

}
