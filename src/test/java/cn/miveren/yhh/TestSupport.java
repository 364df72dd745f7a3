package cn.miveren.yhh;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.miveren.yhh.util.PrefUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the Robolectric tests: the shop server stand-in, a logged-in user, waiting for answers. */
public final class TestSupport {

    /** The seeded user with a pay password (stubs/data/seed.json). */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "Test1234";

    private TestSupport() {
    }

    /** Starts the server stand-in once per JVM and puts it back to its seed data. */
    public static void freshServer() {
        ShopServer.startOnce();
        ShopServer.reset();
    }

    /** Runs the main looper (where request callbacks land) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 10 s");
    }

    /** The fragment a fragment pager holds at position. */
    public static Fragment page(ViewPager pager, int position) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Waits until every request the app sent has answered and its callback has run. */
    public static void requestsAnswered() {
        okhttp3.Dispatcher dispatcher = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seeded user in at the server and keeps what LoginActivity keeps on success. */
    public static void loggedIn() throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", PHONE);
        body.addProperty("loginPasswd", PASSWORD);
        JsonObject answer = post("login/submit", body.toString(), null);
        JsonObject data = answer.getAsJsonObject("data");
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(context, "isLogin", true);
        PrefUtils.putString(context, "myId", data.get("id").getAsString());
        PrefUtils.putString(context, "myMobile", PHONE);
        PrefUtils.putPassword(context, "myLoginPwd", data.get("loginPasswd").getAsString());
        PrefUtils.putPassword(context, "myPayPwd", data.get("payPasswd").getAsString());
        PrefUtils.putString(context, "myUserName", data.get("username").getAsString());
        PrefUtils.putString(context, "myToken", answer.get("token").getAsString());
    }

    /** Posts JSON to /v1/user/{path} at the server stand-in as the logged-in user; the server's answer. */
    public static JsonObject post(String path, String json) throws IOException {
        return post(path, json, PrefUtils.getString(RuntimeEnvironment.getApplication(), "myToken", ""));
    }

    /** The same with this token header (none when null). */
    public static JsonObject post(String path, String json, String token) throws IOException {
        Request.Builder request = new Request.Builder().url("https://api.shop.example/v1/user/" + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * An order at 老街面馆 (M0001/S0001, seed.json) of count of the line (product "id" or voucher
     * "mcid"), and as many of each further line, placed through shop/addIndent as order
     * confirmation does; its number.
     */
    public static String placeOrder(String key, String id, int count, String... moreIds) throws IOException {
        JsonArray lines = new JsonArray();
        List<String> ids = new ArrayList<>(Arrays.asList(moreIds));
        ids.add(0, id);
        for (String each : ids) {
            JsonObject line = new JsonObject();
            line.addProperty(key, each);
            line.addProperty("productNum", String.valueOf(count));
            line.addProperty("productType", "1");
            lines.add(line);
        }
        JsonObject store = new JsonObject();
        store.addProperty("merchantCode", "M0001");
        store.addProperty("shopCode", "S0001");
        store.addProperty("message", "");
        store.add("productList", lines);
        JsonArray merchants = new JsonArray();
        merchants.add(store);
        JsonObject body = new JsonObject();
        body.addProperty("connector", "张三");
        body.addProperty("mobile", PHONE);
        body.addProperty("location", "上海市 中山路2号");
        body.add("merchantList", merchants);
        return post("shop/addIndent", body.toString()).getAsJsonObject("data").get("orderNumbers").getAsString();
    }

    /** Moves the order to the status through shop/payTestIndent, the app's own status call. */
    public static void moveOrder(String number, String status) throws IOException {
        JsonObject move = new JsonObject();
        move.addProperty("orderNumber", number);
        move.addProperty("orderStatus", status);
        post("shop/payTestIndent", move.toString());
    }
}
