package cn.miveren.yhh.orders;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.util.PrefUtils;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order tests: orders placed and moved through the shop server stand-in as the logged-in user. */
final class Orders {

    private Orders() {
    }

    static JsonObject post(String path, JsonObject body) throws IOException {
        Request request = new Request.Builder().url("https://api.shop.example/v1/user/shop/" + path)
                .header("token", PrefUtils.getString(RuntimeEnvironment.getApplication(), "myToken", ""))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Places an order of two of product 1 (老街面馆, seed.json) through shop/addIndent as order
     * confirmation does, then moves it to the status through shop/payTestIndent, the app's own
     * status call (as the remind-delivery button does); answers the stored order.
     */
    static JsonObject placed(String status) throws IOException {
        JsonObject product = new JsonObject();
        product.addProperty("id", "1");
        product.addProperty("productNum", "2");
        product.addProperty("productType", "1");
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject store = new JsonObject();
        store.addProperty("merchantCode", "M0001");
        store.addProperty("shopCode", "S0001");
        store.addProperty("message", "");
        store.add("productList", products);
        JsonArray merchants = new JsonArray();
        merchants.add(store);
        JsonObject body = new JsonObject();
        body.addProperty("connector", "张三");
        body.addProperty("mobile", "13800138000");
        body.addProperty("location", "上海市 中山路2号");
        body.add("merchantList", merchants);
        String number = post("addIndent", body).getAsJsonObject("data").get("orderNumbers").getAsString();
        JsonObject move = new JsonObject();
        move.addProperty("orderNumber", number);
        move.addProperty("orderStatus", status);
        move.addProperty("money", "");
        post("payTestIndent", move);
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
