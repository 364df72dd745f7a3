/*
 * Converts a dp count to whole pixels using the display metrics of the given resources.
 */
package cn.miveren.yhh.view.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    /**
     * 单位转换：dp to px
     */
    public static int dpToPx(Resources res, int dp) {
    	// The int cast drops the fraction, e.g. 1.5 px becomes 1.
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
    			dp, res.getDisplayMetrics());
    }
	
}
