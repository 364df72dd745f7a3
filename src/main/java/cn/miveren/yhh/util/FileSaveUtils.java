package cn.miveren.yhh.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where saved pictures go: a folder of the app's own folder ("yinhehui") on external storage.
 */
public class FileSaveUtils {

    /** The folder yinhehui/name on external storage, made when missing. */
    public static File createDirectoryByName(Context context, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "yinhehui" + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A new file name for a picture, from the current time: IMG_20240101_120000_123.jpg. */
    public static String createNewImageName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }
}
