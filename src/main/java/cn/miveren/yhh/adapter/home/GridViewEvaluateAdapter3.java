package cn.miveren.yhh.adapter.home;

import android.content.Context;

import cn.miveren.yhh.activity.classification.AllEvaluateBean;

import java.util.List;

/**
 * The evaluation pictures on the evaluation detail screen: the same grid as GridViewEvaluateAdapter2.
 */
public class GridViewEvaluateAdapter3 extends GridViewEvaluateAdapter2 {

    public GridViewEvaluateAdapter3(Context context, List<AllEvaluateBean> list) {
        super(context, list);
    }
}
