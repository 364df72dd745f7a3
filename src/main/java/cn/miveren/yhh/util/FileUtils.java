/*
 * Saves a string to, and reads it back from, a private file in the app's internal storage, named
 * through the Context. Both methods catch and print any IOException instead of throwing it, so
 * callers get no sign of failure: a failed save can leave no file or a partial one, and a failed
 * load returns whatever was read before the error.
 */
package cn.miveren.yhh.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    public static void saveDataToFile(Context context, String data, String fileName) {
        BufferedWriter mBufferedWriter = null;
        try {
            // MODE_PRIVATE replaces any existing content of the file rather than appending to it.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            mBufferedWriter = new BufferedWriter(new OutputStreamWriter(out));

            mBufferedWriter.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mBufferedWriter != null)
                try {
                    mBufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    public static String loadDataFromFile(Context context, String fileName) {

        StringBuilder builder = new StringBuilder();

        BufferedReader mBufferedReader = null;

        try {
            FileInputStream in = context.openFileInput(fileName);
            mBufferedReader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            // readLine drops line breaks, so a file holding "a\nb" loads as "ab"; a missing file
            // gives an empty string.
            while ((line = mBufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mBufferedReader != null)
                try {
                    mBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return builder.toString();
    }
}
