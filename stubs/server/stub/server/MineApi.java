package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.Handler.badToken;
import static stub.server.Handler.ok;
import static stub.server.Handler.page;

/**
 * Part of the shop server stand-in (see ShopServer): what the "my" page counts that no other
 * area answers: the user's collected and viewed products (Store.collections and Store.footprints,
 * which BrowseApi fills), paged, and the orders per status. Order statuses are the app's
 * (adapter.my.AllOrderAdapter, the order lists): "0" waiting for payment, "1" for delivery, "2"
 * for receipt, "3" for a comment, "6"/"7" refunds.
 */
final class MineApi {

    private MineApi() {
    }

    static void register() {
        ShopServer.route("shop/queryCount", MineApi::queryCount);
        ShopServer.route("shop/collection", MineApi::collection);
        ShopServer.route("shop/showFootprint", MineApi::footprints);
    }

    /**
     * pageNumber, pageSize: a page of the user's collected products, newest first, as
     * bean.MyCollectionBean reads them (colsum: how many users collected it); totalCount all of them.
     */
    static JsonObject collection(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        List<JsonObject> all = s.collections.getOrDefault(user.id, new ArrayList<>());
        JsonArray data = new JsonArray();
        for (JsonObject entry : page(r, all)) {
            JsonObject item = product(s, entry);
            int collectors = 0;
            for (List<JsonObject> list : s.collections.values()) {
                for (JsonObject other : list) {
                    if (other.get("merchantId").getAsString().equals(entry.get("merchantId").getAsString())) {
                        collectors++;
                    }
                }
            }
            item.addProperty("colsum", String.valueOf(collectors));
            data.add(item);
        }
        JsonObject reply = ok(data);
        reply.addProperty("totalCount", all.size());
        return reply;
    }

    /**
     * pageNumber, pageSize: a page of the products the user viewed, latest first, as
     * bean.FootprintBean reads them (id: the footprint); totalCount all of them.
     */
    static JsonObject footprints(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        List<JsonObject> all = s.footprints.getOrDefault(user.id, new ArrayList<>());
        JsonArray data = new JsonArray();
        for (JsonObject entry : page(r, all)) {
            JsonObject item = product(s, entry);
            item.addProperty("id", entry.get("id").getAsLong());
            data.add(item);
        }
        JsonObject reply = ok(data);
        reply.addProperty("totalCount", all.size());
        return reply;
    }

    /** The token's orders counted per status: data {dfk, dfh, dsh, dpl, tk} (bean.OrderCountBean). */
    static JsonObject queryCount(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        int dfk = 0;
        int dfh = 0;
        int dsh = 0;
        int dpl = 0;
        int tk = 0;
        for (JsonObject order : s.orders) {
            if (order.get("userId").getAsLong() != user.id) {
                continue;
            }
            switch (order.get("orderStatus").getAsString()) {
                case "0":
                    dfk++;
                    break;
                case "1":
                    dfh++;
                    break;
                case "2":
                    dsh++;
                    break;
                case "3":
                    dpl++;
                    break;
                case "6":
                case "7":
                    tk++;
                    break;
                default:
                    break;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("dfk", dfk);
        data.addProperty("dfh", dfh);
        data.addProperty("dsh", dsh);
        data.addProperty("dpl", dpl);
        data.addProperty("tk", tk);
        return ok(data);
    }

    /** The seeded product of a collection or footprint entry: merchantId, shopCode, title, currentPrice (fen), productImg, productNum. */
    private static JsonObject product(Store s, JsonObject entry) {
        JsonObject item = new JsonObject();
        item.addProperty("merchantId", entry.get("merchantId").getAsInt());
        item.addProperty("shopCode", entry.get("shopCode").getAsString());
        for (JsonElement e : s.products) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(entry.get("merchantId").getAsString())) {
                item.addProperty("title", p.get("merchantTitle").getAsString());
                item.addProperty("currentPrice", Math.round(p.get("price").getAsDouble() * 100));
                item.addProperty("productImg", p.has("productImg") ? p.get("productImg").getAsString() : "");
                item.addProperty("productNum", p.get("productNum").getAsInt());
            }
        }
        return item;
    }
}
