package cn.miveren.yhh.cart;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.util.PrefUtils;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the cart tests: calls the shop server stand-in as the logged-in user to set up
 * and read back what the screens stored; opens screens (and ends them after the test); finds texts
 * and the dialog button a screen shows.
 */
final class Shop {

    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    private Shop() {
    }

    static JsonObject post(String path, String json) throws IOException {
        return TestSupport.post("shop/" + path, json);
    }

    /** Saves an address through shop/addLocation; status "1" makes it the default. */
    static void addAddress(String name, String mobile, String region, String detail, String status) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("connector", name);
        body.addProperty("mobile", mobile);
        body.addProperty("location", region);
        body.addProperty("locationDetail", detail);
        body.addProperty("postalcode", "310000");
        body.addProperty("status", status);
        post("addLocation", body.toString());
    }

    /**
     * Puts goods into the cart through shop/addGoods as the product page does. seed.json: products
     * 1 and 2 sell at 老街面馆 (M0001/S0001), 3 and 4 at 便民超市 (M0002/S0002).
     */
    static void addGoods(String productId, int count) throws IOException {
        boolean first = Integer.parseInt(productId) <= 2;
        JsonObject body = new JsonObject();
        body.addProperty("userId", PrefUtils.getString(RuntimeEnvironment.getApplication(), "myId", ""));
        body.addProperty("merchantId", productId);
        body.addProperty("merchantCode", first ? "M0001" : "M0002");
        body.addProperty("shopCode", first ? "S0001" : "S0002");
        body.addProperty("cartSum", String.valueOf(count));
        body.addProperty("businessName", first ? "老街面馆" : "便民超市");
        JsonObject answer = post("addGoods", body.toString());
        if (!"0".equals(answer.get("code").getAsString())) {
            throw new IllegalStateException("addGoods: " + answer);
        }
    }

    static JsonArray addresses() throws IOException {
        return post("showLocation", "{\"connector\":\"\"}").getAsJsonArray("data");
    }

    /** Starts the screen as the app would with this intent; closeScreens ends it. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens the test opened, so their EventBus subscriptions (EventBus.getDefault() outlives
     * a test) don't answer the next test's events.
     */
    static void closeScreens() {
        // let requests still on their way answer first: their callbacks need the screens alive
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        TestSupport.waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by its own code
            }
        }
        OPEN.clear();
    }

    /** The left (confirm) button of the CommonDialog the activity shows, or null while none shows. */
    static TextView dialogLeft(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.dialog_common_left) != null) {
                return f.getView().findViewById(R.id.dialog_common_left);
            }
        }
        return null;
    }

    /** The shown TextView with exactly this text under root, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
