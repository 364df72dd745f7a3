// Stand-in for the Baidu map SDK (not served by any registry): gesture and compass switches. The
// stand-in map neither rotates, tilts nor shows a compass, so the switches change nothing.
package com.baidu.mapapi.map;

public class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
