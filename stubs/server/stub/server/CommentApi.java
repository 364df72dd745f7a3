package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.Handler.badToken;
import static stub.server.Handler.fail;
import static stub.server.Handler.ok;
import static stub.server.Handler.text;

/**
 * Part of the shop server stand-in (see ShopServer): comments on the goods of a received order,
 * kept in Store.comments, where shop/showComment (BrowseApi) lists them on the product page.
 * Codes: "0" success, "101" no such order of the user or a product not in it, "102" the order
 * isn't received yet, "103" a comment without text, "105" token.
 */
final class CommentApi {

    /** Order statuses (OrderApi): received and waiting for a comment, commented. */
    static final String RECEIVED = "3";
    static final String COMMENTED = "5";

    private CommentApi() {
    }

    static void register() {
        ShopServer.route("shop/addComment", CommentApi::addComment);
        ShopServer.route("shop/myComment", CommentApi::myComment);
    }

    /**
     * orderNumber, comList [{merchantId, contents, commentImg (uploaded names, comma-separated),
     * isAnonymity "1"/"0"}]: one comment per entry; the order becomes commented. A commented
     * order may be commented again.
     */
    static JsonObject addComment(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String orderNumber = r.need("orderNumber");
        JsonObject order = null;
        for (JsonObject o : s.orders) {
            if (o.get("userId").getAsLong() == user.id && text(o, "orderNumber").equals(orderNumber)) {
                order = o;
            }
        }
        if (order == null) {
            return fail("101", "订单不存在");
        }
        String status = text(order, "orderStatus");
        if (!RECEIVED.equals(status) && !COMMENTED.equals(status)) {
            return fail("102", "订单未收货，不能评价");
        }
        JsonElement list = r.params.get("comList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return fail("103", "请填写评价内容");
        }
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject item = item(order, text(entry, "merchantId"));
            if (item == null) {
                return fail("101", "订单中没有该商品");
            }
            if (text(entry, "contents").trim().isEmpty()) {
                return fail("103", "请填写评价内容");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", s.newId());
            comment.addProperty("merchantId", item.get("merchantId").getAsLong());
            comment.addProperty("userId", user.id);
            comment.addProperty("orderNumber", orderNumber);
            comment.addProperty("contents", text(entry, "contents"));
            comment.addProperty("commentImg", text(entry, "commentImg"));
            comment.addProperty("isAnonymity", "1".equals(text(entry, "isAnonymity")) ? "1" : "0");
            comment.addProperty("currentPrice", text(item, "currentPrice"));
            comment.addProperty("commentDate", System.currentTimeMillis());
            added.add(comment);
        }
        for (JsonObject comment : added) {
            s.comments.add(comment);
            JsonObject item = item(order, text(comment, "merchantId"));
            item.addProperty("comCount", String.valueOf(count(s, user, text(comment, "merchantId"))));
        }
        order.addProperty("orderStatus", COMMENTED);
        return ok();
    }

    /**
     * flag "0" all of the user's comments, "1" only those with pictures; pageSize, pageNumber:
     * newest first, with the product's title, picture and price; totalCount all that match.
     */
    static JsonObject myComment(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        boolean withImages = "1".equals(r.str("flag"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.comments) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsLong() == user.id && (!withImages || !text(c, "commentImg").isEmpty())) {
                found.add(0, c);
            }
        }
        int size = set(r.str("pageSize")) ? Integer.parseInt(r.str("pageSize")) : 20;
        int number = set(r.str("pageNumber")) ? Integer.parseInt(r.str("pageNumber")) : 1;
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (number - 1) * size); i < found.size() && i < number * size; i++) {
            JsonObject c = found.get(i);
            JsonObject product = product(s, text(c, "merchantId"));
            JsonObject item = new JsonObject();
            item.addProperty("image", user.image);
            item.addProperty("username", user.username);
            item.addProperty("commentDate", c.get("commentDate").getAsLong());
            item.addProperty("contents", text(c, "contents"));
            item.addProperty("commentImg", text(c, "commentImg"));
            item.addProperty("title", product == null ? "" : text(product, "merchantTitle"));
            item.addProperty("productImg", product == null ? "" : text(product, "productImg"));
            item.addProperty("currentPrice", !text(c, "currentPrice").isEmpty() ? Long.parseLong(text(c, "currentPrice"))
                    : product == null || !product.has("price") ? 0 : Math.round(product.get("price").getAsDouble() * 100));
            item.addProperty("comCount", count(s, user, text(c, "merchantId")));
            data.add(item);
        }
        JsonObject reply = ok(data);
        reply.addProperty("totalCount", found.size());
        return reply;
    }

    private static JsonObject item(JsonObject order, String merchantId) {
        JsonElement items = order.get("indentList");
        if (items == null || !items.isJsonArray()) {
            return null;
        }
        for (JsonElement e : items.getAsJsonArray()) {
            if (text(e.getAsJsonObject(), "merchantId").equals(merchantId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject product(Store s, String id) {
        for (JsonElement e : s.products) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's comments on the product. */
    private static int count(Store s, Store.User user, String merchantId) {
        int n = 0;
        for (JsonElement e : s.comments) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsLong() == user.id && text(c, "merchantId").equals(merchantId)) {
                n++;
            }
        }
        return n;
    }

    private static boolean set(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
