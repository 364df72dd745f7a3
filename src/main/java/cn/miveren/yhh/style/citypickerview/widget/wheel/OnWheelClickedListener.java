package cn.miveren.yhh.style.citypickerview.widget.wheel;

/**
 * @description Wheel clicked listener interface.
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when an item in the wheelview is clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(final WheelView wheel, final int itemIndex);
}
