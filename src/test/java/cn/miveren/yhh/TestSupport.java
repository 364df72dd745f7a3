package cn.miveren.yhh;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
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
        Request request = new Request.Builder().url("https://api.example/v1/user/login/submit")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            JsonObject data = answer.getAsJsonObject("data");
            Context context = RuntimeEnvironment.getApplication();
            PrefUtils.putBoolean(context, "isLogin", true);
            PrefUtils.putString(context, "myId", data.get("id").getAsString());
            PrefUtils.putString(context, "myMobile", PHONE);
            PrefUtils.putString(context, "myLoginPwd", data.get("loginPasswd").getAsString());
            PrefUtils.putString(context, "myPayPwd", data.get("payPasswd").getAsString());
            PrefUtils.putString(context, "myUserName", data.get("username").getAsString());
            PrefUtils.putString(context, "myToken", answer.get("token").getAsString());
        }
    }
}
