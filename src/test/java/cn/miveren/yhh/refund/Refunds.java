package cn.miveren.yhh.refund;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import cn.miveren.yhh.TestSupport;
import stub.server.ShopServer;

/** Shared steps of the refund tests: orders placed as the logged-in user, and the shop's answers to their refunds. */
final class Refunds {

    private Refunds() {
    }

    static JsonObject post(String path, JsonObject body) throws IOException {
        return TestSupport.post(path, body.toString());
    }

    /**
     * An order at shop S0001 (seed.json) of count of the line (product "id" or voucher "mcid"),
     * placed through shop/addIndent and moved to the status through shop/payTestIndent; answers
     * the stored order.
     */
    static JsonObject placed(String key, String id, int count, String status) throws IOException {
        String number = TestSupport.placeOrder(key, id, count);
        TestSupport.moveOrder(number, status);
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
