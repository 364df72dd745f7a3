package cn.miveren.yhh.voucher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.fragment.home.FragmentVoucherFactory;
import cn.miveren.yhh.fragment.juanbao.FragmentDiTuJuanFactory;
import cn.miveren.yhh.fragment.juanbao.FragmentJuanFactory;
import cn.miveren.yhh.util.PrefUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the shop server stand-in as the logged-in user (or as a shop's scanner) to set up and read
 * back what the voucher screens stored; reads rows of their lists and the code they draw.
 */
final class Vouchers {

    /** Shenzhen civic centre, where the seeded shops are near. */
    static final String LAT = "22.543100";
    static final String LON = "114.057900";

    private Vouchers() {
    }

    static JsonObject post(String path, String json) throws IOException {
        return TestSupport.post(path, json);
    }

    /**
     * Forgets the pages the factories keep for as long as the app's classes stay loaded (a new
     * process in the app), so each test's screens start with new pages.
     */
    static void freshPages() throws Exception {
        for (Class<?> factory : new Class<?>[]{FragmentDiTuJuanFactory.class, FragmentVoucherFactory.class, FragmentJuanFactory.class}) {
            Field pages = factory.getDeclaredField("mHashMap");
            pages.setAccessible(true);
            ((Map<?, ?>) pages.get(null)).clear();
        }
    }

    /** Waits until the app's requests have all been answered and their callbacks have run. */
    static void answered() {
        okhttp3.Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        TestSupport.waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's units: {couponNum, usedNum, refundNum}. */
    static JsonObject count() throws IOException {
        return post("shop/couponCount", "{\"coupon\":\"\"}").getAsJsonObject("data");
    }

    /** The shop's scanner redeems a code. */
    static JsonObject redeem(String barcode, String shopCode) throws IOException {
        return post("merchant/useBarcode", "{\"barcode\":\"" + barcode + "\",\"shopCode\":\"" + shopCode + "\"}");
    }

    /** Where the app keeps the user's position (what the position screens store). */
    static void at(String lat, String lon) {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putString(context, "strLatitude", lat);
        PrefUtils.putString(context, "strLongitude", lon);
    }

    /** The list of a fragment's page, once the fragment has its view. */
    static ListView list(Fragment fragment, int id) {
        return fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(id);
    }

    /** Item i of a list as its adapter binds it (past the pull-to-refresh header). */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static int rows(ListView list) {
        return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the QR code an image view shows, as a shop's scanner reads it. */
    static String scan(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // read as a drawn code (PURE_BARCODE): the finder search misreads about one in sixty of them
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
