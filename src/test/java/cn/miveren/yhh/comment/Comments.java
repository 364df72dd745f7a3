package cn.miveren.yhh.comment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.miveren.yhh.TestSupport;
import okhttp3.Dispatcher;
import stub.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the comment tests: orders and comments at the shop server stand-in, pictures in the media store. */
final class Comments {

    private Comments() {
    }

    static JsonObject post(String path, JsonObject body) throws IOException {
        return TestSupport.post("shop/" + path, body.toString());
    }

    /** An order of product 1 (seed.json) placed through shop/addIndent, moved to the status; its number. */
    static String placed(String status) throws IOException {
        String number = TestSupport.placeOrder("id", "1", 1);
        TestSupport.moveOrder(number, status);
        return number;
    }

    /** The stored order's status. */
    static String status(String orderNumber) {
        for (JsonElement order : JsonParser.parseString(ShopServer.orders()).getAsJsonArray()) {
            if (order.getAsJsonObject().get("orderNumber").getAsString().equals(orderNumber)) {
                return order.getAsJsonObject().get("orderStatus").getAsString();
            }
        }
        return null;
    }

    /** Product 1's comments as the product page gets them (shop/showComment), newest first. */
    static JsonArray productComments() throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("merchantId", "1");
        return post("showComment", body).getAsJsonArray("data");
    }

    /** Waits until the screen's requests have answered and their callbacks ran (list pages wait 700 ms first). */
    static void answered() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 2; i++) {
            TestSupport.waitFor(() -> !pausing() && calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean pausing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean sleeping = false;
            for (StackTraceElement frame : stack) {
                sleeping |= frame.getMethodName().equals("sleep");
                if (sleeping && frame.getClassName().startsWith("cn.miveren.yhh.fragment.comment.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Puts picture files on the device and lists them in the media store (its images provider). */
    static void picturesOnDevice(String... names) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        MediaImages.paths.clear();
        for (String name : names) {
            File file = new File(dir, name);
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
            MediaImages.paths.add(file.getAbsolutePath());
        }
        Robolectric.buildContentProvider(MediaImages.class).create(MediaStore.AUTHORITY);
    }

    /** The media store's images as a device's provider answers them: path and type, newest first. */
    public static class MediaImages extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            for (String path : paths) {
                cursor.addRow(new Object[]{path, "image/png"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
