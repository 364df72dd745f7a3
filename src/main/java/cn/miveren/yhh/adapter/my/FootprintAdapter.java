package cn.miveren.yhh.adapter.my;

import android.content.Context;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.ShoppingCartBean;

import java.util.List;

/**
 * Rows of the footprint tab (AllFootprintFragment, MyFootprintActivity): the same rows and edit
 * mode as CollectionAdapter, in the footprint row layout.
 */
public class FootprintAdapter extends CollectionAdapter {

    /** Told when a row's check box changes. */
    public interface CheckInterface extends CollectionAdapter.CheckInterface {
    }

    public FootprintAdapter(Context context, List<ShoppingCartBean> list) {
        super(context, list, R.layout.item_my_footprint);
    }
}
