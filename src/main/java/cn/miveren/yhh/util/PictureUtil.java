/*
 * Compresses a bitmap to full-quality JPEG bytes in memory, and writes a byte array to a path,
 * reporting the outcome through SaveImgListener on the caller's thread.
 */
package cn.miveren.yhh.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a bitmap into JPEG bytes and writes them to a file.
 */
public class PictureUtil {

    /** Told whether saveImage wrote the file. */
    public interface SaveImgListener {
        void SaveOk(File file);

        void SaveFail();
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static void saveImage(byte[] bytes, String path, SaveImgListener listener) {
        File file = new File(path);
        // The stream is closed before SaveOk runs; a failure on opening, writing or closing calls
        // SaveFail instead, and never both.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            listener.SaveFail();
            return;
        }
        listener.SaveOk(file);
    }
}
