// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the image loader the
// application object creates. The app calls none of its loading methods.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}
