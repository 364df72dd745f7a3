package cn.miveren.yhh.style.citypickerview.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * @description Wheel items adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file.
     *
     * @param index The position of the item whithin the adapter's data set of the item whose view we want.
     * @param cachedView A previously used View, or null if a previous View could not be used.
     * @param parent The parent that this View will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * The view that is shown when there are no items in the Adapter.
     * This is shown instead of the wheel.
     *
     * @param cachedView A previously used View, or null if a previous View could not be used.
     * @param parent The parent that this View will eventually be attached to
     * @return A View to be shown in place of the wheel
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
