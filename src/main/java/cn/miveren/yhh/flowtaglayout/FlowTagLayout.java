/*
 * Builds one child view per adapter position and keeps a list of selected positions beside them.
 * setAdapter moves the data-set observer to the new adapter and calls reloadData, which drops
 * every child and the whole selection, then asks the adapter for fresh views, marks the ones the
 * adapter reports as selected and wires their clicks. Each tap goes through onTagTapped, which
 * updates mSelected and then resets the selected flag on every child from that list, so no view
 * keeps a flag the list lacks. Child index and adapter position stay equal because children are
 * only added in position order after removeAllViews.
 */
package cn.miveren.yhh.flowtaglayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import cn.miveren.yhh.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Flowing tags filled from a ListAdapter and rebuilt whenever the adapter's data changes. A tap
 * on a tag, or on a clickable view with an id inside it, reaches the OnTagClickListener and, per
 * the checked mode, updates the selection that goes to the OnTagSelectListener together with the
 * view that was tapped. Modes: 0 no selection, 1 single (the tapped tag is the selection), 2 multi
 * (a tap toggles the tag). An adapter that implements OnInitSelectedPosition sets the first
 * selection.
 */
public class FlowTagLayout extends FlowLayout {

    private static final int FLOW_TAG_CHECKED_NONE = 0;
    private static final int FLOW_TAG_CHECKED_SINGLE = 1;

    private ListAdapter mAdapter;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private final List<Integer> mSelected = new ArrayList<>();
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;

    /**
     * Both callbacks rebuild every tag, so any change to the adapter also wipes the taps made so
     * far and restores only what OnInitSelectedPosition reports.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only 0 and 1 are checked by name; any other value, such as 2, falls through to the toggling
     * branch in onTagTapped.
     */
    public void setTagCheckedMode(int tagMode) {
        this.mTagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching the old adapter keeps its later changes from rebuilding this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        mSelected.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convertView is passed, so the adapter makes a new view for every position on each
            // reload.
            View tag = mAdapter.getView(i, null, this);
            if (mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i)) {
                mSelected.add(i);
                tag.setSelected(true);
            }
            bindClicks(tag, i);
            addView(tag);
        }
    }

    private void bindClicks(View tag, final int position) {
        OnClickListener tap = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagTapped(v, position);
            }
        };
        tag.setOnClickListener(tap);
        // The same listener goes on the tag and on its eligible descendants, so all of them report
        // the tag's position.
        bindInnerClicks(tag, tap);
    }

    private void bindInnerClicks(View view, OnClickListener tap) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only clickable descendants with an id get the listener, but the search still goes
            // into every child, so nested groups are covered too.
            if (child.isClickable() && child.getId() != NO_ID) {
                child.setOnClickListener(tap);
            }
            bindInnerClicks(child, tap);
        }
    }

    private void onTagTapped(View view, int position) {
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onItemClick(this, view, position);
        }
        if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // Boxing matters here: remove(Object) drops the value, whereas remove(int) would drop by
        // index; with mSelected [5] and a tap on 5, remove(5) as an int would throw
        // IndexOutOfBoundsException.
        Integer pos = position;
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            mSelected.clear();
            mSelected.add(pos);
        } else if (mSelected.contains(pos)) {
            mSelected.remove(pos);
        } else {
            mSelected.add(pos);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mSelected.contains(i));
        }
        if (mOnTagSelectListener != null) {
            // The listener gets a copy, so changing it does not touch mSelected; view is the tag
            // or the inner view that was tapped.
            mOnTagSelectListener.onItemSelect(this, view, new ArrayList<>(mSelected));
        }
    }
}
