package cn.miveren.yhh.refund;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.miveren.yhh.util.PrefUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.ShopServer;

/** Shared steps of the refund tests: orders placed as the logged-in user, and the shop's answers to their refunds. */
final class Refunds {

    private Refunds() {
    }

    static JsonObject post(String path, JsonObject body) throws IOException {
        Request request = new Request.Builder().url("https://api.shop.example/v1/user/" + path)
                .header("token", PrefUtils.getString(RuntimeEnvironment.getApplication(), "myToken", ""))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * An order at shop S0001 (seed.json) of count of the line (product "id" or voucher "mcid"),
     * placed through shop/addIndent and moved to the status through shop/payTestIndent; answers
     * the stored order.
     */
    static JsonObject placed(String key, String id, int count, String status) throws IOException {
        JsonObject line = new JsonObject();
        line.addProperty(key, id);
        line.addProperty("productNum", String.valueOf(count));
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject store = new JsonObject();
        store.addProperty("merchantCode", "M0001");
        store.addProperty("shopCode", "S0001");
        store.add("productList", lines);
        JsonArray merchants = new JsonArray();
        merchants.add(store);
        JsonObject body = new JsonObject();
        body.add("merchantList", merchants);
        String number = post("shop/addIndent", body).getAsJsonObject("data").get("orderNumbers").getAsString();
        JsonObject move = new JsonObject();
        move.addProperty("orderNumber", number);
        move.addProperty("orderStatus", status);
        post("shop/payTestIndent", move);
        return stored(number);
    }

    /** The shop agrees ("1") to, or refuses ("0") with the reason, the step the order's refund waits for. */
    static JsonObject review(JsonObject order, String agree, String reason) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("shopCode", "S0001");
        body.addProperty("orderNumber", order.get("orderNumber").getAsString());
        body.addProperty("agree", agree);
        body.addProperty("reason", reason);
        return post("merchant/reviewRefund", body);
    }

    /** The buyer's refund application as RefundActivity sends it. */
    static JsonObject apply(JsonObject order, String refundType) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("orderNumber", order.get("orderNumber").getAsString());
        body.addProperty("balance", order.get("totalPrices").getAsString());
        body.addProperty("reason", "卖家缺货");
        body.addProperty("refundType", refundType);
        return post("shop/saveRefund", body);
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
