package cn.miveren.yhh.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed app's version, sent with requests as "ver".
 */
public class VersionUpdateUtils {

    /** The versionCode of this package, or 0 if it cannot be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = CommunalUtil.getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }
}
