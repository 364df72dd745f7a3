package cn.miveren.yhh.orders;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import cn.miveren.yhh.TestSupport;
import okhttp3.Dispatcher;
import stub.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order tests: orders placed and moved through the shop server stand-in as the logged-in user. */
final class Orders {

    private Orders() {
    }

    static JsonObject post(String path, JsonObject body) throws IOException {
        return TestSupport.post("shop/" + path, body.toString());
    }

    /**
     * Places an order of two of product 1 (老街面馆, seed.json) through shop/addIndent as order
     * confirmation does, then moves it to the status through shop/payTestIndent, the app's own
     * status call (as the remind-delivery button does); answers the stored order.
     */
    static JsonObject placed(String status) throws IOException {
        String number = TestSupport.placeOrder("id", "1", 2);
        TestSupport.moveOrder(number, status);
        return stored(number);
    }

    /**
     * Waits until the screens' requests have answered and their callbacks ran, those that the
     * order lists send from their own threads after a pause included.
     */
    static void answered() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 2; i++) {
            TestSupport.waitFor(() -> !pausing() && calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** True while a thread of the app sleeps before it sends a request (the order lists' loadData). */
    private static boolean pausing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean sleeping = false;
            for (StackTraceElement frame : stack) {
                sleeping |= frame.getMethodName().equals("sleep");
                if (sleeping && (frame.getClassName().startsWith("cn.miveren.yhh.fragment.my.order.")
                        || frame.getClassName().startsWith("cn.miveren.yhh.activity.my.status."))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The stored order with that number, or null. */
    static JsonObject stored(String orderNumber) {
        for (JsonElement order : JsonParser.parseString(ShopServer.orders()).getAsJsonArray()) {
            if (order.getAsJsonObject().get("orderNumber").getAsString().equals(orderNumber)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }
}
