package cn.miveren.yhh.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of WaitPayFragment, one text each. It shows the caller's list itself, so changes to
 * that list appear after notifyDataSetChanged.
 */
public class WaitPayAdapter extends ArrayAdapter<String> {

    public WaitPayAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
