package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Handler.badToken;
import static stub.server.Handler.fail;
import static stub.server.Handler.ok;

/**
 * Part of the shop server stand-in (see ShopServer): the user's orders after shop/addIndent
 * (CartApi) made them in Store.orders. Statuses as the app reads them: "0" waiting for payment,
 * "1" waiting for delivery, "2" shipped (waiting for receipt), "3" received (waiting for a
 * comment), "4" closed (cancelled), "5" commented, "6"/"7" refund. Each shipped order keeps a
 * tracking record (shop/logistics). Codes: "0" success, "101" no such order of the user, "102" the
 * order's status or the reminder limit doesn't allow it, "105" token.
 */
final class OrderApi {

    /** Reminders a waiting order may get (shop/remindingShipments); one more answers "102". */
    static final int REMIND_LIMIT = 3;

    /** Reminders per order number, and tracking steps per order number (oldest first). */
    static final class Tracking {
        final Map<String, Integer> reminders = new HashMap<>();
        final Map<String, List<JsonObject>> steps = new HashMap<>();

        Tracking(Store s) {
        }
    }

    private OrderApi() {
    }

    static void register() {
        ShopServer.route("shop/indentStatus", OrderApi::indentStatus);
        ShopServer.route("shop/indentDetail", OrderApi::indentDetail);
        ShopServer.route("shop/cancelIndent", OrderApi::cancelIndent);
        ShopServer.route("shop/remindingShipments", OrderApi::remind);
        ShopServer.route("shop/payTestIndent", OrderApi::setStatus);
        ShopServer.route("shop/confirm", OrderApi::confirm);
        ShopServer.route("shop/deferConfirmation", OrderApi::defer);
        ShopServer.route("shop/logistics", OrderApi::logistics);
    }

    /** orderStatus (none: all; "6,7": either), pageSize, pageNumber: the user's orders, newest first. */
    static JsonObject indentStatus(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String wanted = r.str("orderStatus");
        List<String> statuses = wanted == null || wanted.trim().isEmpty() ? null : Arrays.asList(wanted.split(","));
        List<JsonObject> mine = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            JsonObject order = s.orders.get(i);
            if (order.get("userId").getAsLong() == user.id
                    && (statuses == null || statuses.contains(order.get("orderStatus").getAsString()))) {
                mine.add(order);
            }
        }
        int size = r.str("pageSize") == null ? 20 : Integer.parseInt(r.need("pageSize"));
        int page = r.str("pageNumber") == null ? 1 : Integer.parseInt(r.need("pageNumber"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
            data.add(mine.get(i).deepCopy());
        }
        return ok(data);
    }

    /** orderNumber: that order of the user. */
    static JsonObject indentDetail(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = byNumber(s, user, r.need("orderNumber"));
        return order == null ? fail("101", "订单不存在") : ok(order.deepCopy());
    }

    /** uiId, cacelOpinion: closes an order that waits for payment. */
    static JsonObject cancelIndent(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = byId(s, user, r.need("uiId"));
        if (order == null) {
            return fail("101", "订单不存在");
        }
        if (!CartApi.WAIT_PAY.equals(order.get("orderStatus").getAsString())) {
            return fail("102", "该订单不能取消");
        }
        order.addProperty("orderStatus", "4");
        order.addProperty("cancelOpinion", r.need("cacelOpinion"));
        return ok();
    }

    /** orderNumber: reminds the seller of an order waiting for delivery; count: reminders so far. */
    static JsonObject remind(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = byNumber(s, user, r.need("orderNumber"));
        if (order == null) {
            return fail("101", "订单不存在");
        }
        if (!"1".equals(order.get("orderStatus").getAsString())) {
            return fail("103", "订单不在待发货状态");
        }
        Map<String, Integer> reminders = s.part(Tracking.class, Tracking::new).reminders;
        int count = reminders.getOrDefault(order.get("orderNumber").getAsString(), 0) + 1;
        if (count > REMIND_LIMIT) {
            return fail("102", "提醒超限");
        }
        reminders.put(order.get("orderNumber").getAsString(), count);
        JsonObject reply = ok();
        reply.addProperty("count", count);
        return reply;
    }

    /**
     * orderNumber, orderStatus, money: moves the order to that status (the app's stand-in for the
     * seller shipping it: "2" ships it and starts its tracking record).
     */
    static JsonObject setStatus(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = byNumber(s, user, r.need("orderNumber"));
        if (order == null) {
            return fail("101", "订单不存在");
        }
        String status = r.need("orderStatus");
        long now = System.currentTimeMillis();
        if ("2".equals(status) && !"2".equals(order.get("orderStatus").getAsString())) {
            order.addProperty("deliveryTime", now);
            track(s, order, now, "卖家已发货，快件已揽收");
        }
        order.addProperty("orderStatus", status);
        return ok();
    }

    /** uiId: the user received a shipped order; it then waits for a comment. */
    static JsonObject confirm(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = byId(s, user, r.need("uiId"));
        if (order == null) {
            return fail("101", "订单不存在");
        }
        if (!"2".equals(order.get("orderStatus").getAsString())) {
            return fail("102", "订单不在待收货状态");
        }
        long now = System.currentTimeMillis();
        order.addProperty("orderStatus", CommentApi.RECEIVED);
        order.addProperty("confirmTime", now);
        track(s, order, now, "快件已签收");
        return ok();
    }

    /** orderNumber: extends the time to receive a shipped order, once; data.extendTime: when. */
    static JsonObject defer(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = byNumber(s, user, r.need("orderNumber"));
        if (order == null) {
            return fail("101", "订单不存在");
        }
        if (!"2".equals(order.get("orderStatus").getAsString()) || order.get("extendTime").getAsLong() != 0) {
            return fail("102", "该订单不能延长收货");
        }
        order.addProperty("extendTime", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("extendTime", order.get("extendTime").getAsLong());
        return ok(data);
    }

    /** orderNumber: the tracking steps of a shipped order, newest first: [{acceptTime, acceptStation}]. */
    static JsonObject logistics(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = byNumber(s, user, r.need("orderNumber"));
        if (order == null) {
            return fail("101", "订单不存在");
        }
        List<JsonObject> steps = s.part(Tracking.class, Tracking::new).steps.get(order.get("orderNumber").getAsString());
        if (steps == null) {
            return fail("102", "订单尚未发货");
        }
        JsonArray data = new JsonArray();
        for (int i = steps.size() - 1; i >= 0; i--) {
            data.add(steps.get(i).deepCopy());
        }
        return ok(data);
    }

    private static void track(Store s, JsonObject order, long time, String station) {
        JsonObject step = new JsonObject();
        step.addProperty("acceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        step.addProperty("acceptStation", station);
        s.part(Tracking.class, Tracking::new).steps
                .computeIfAbsent(order.get("orderNumber").getAsString(), n -> new ArrayList<>()).add(step);
    }

    static JsonObject byNumber(Store s, Store.User user, String orderNumber) {
        return find(s, user, "orderNumber", orderNumber);
    }

    private static JsonObject byId(Store s, Store.User user, String uiId) {
        return find(s, user, "uiId", uiId);
    }

    private static JsonObject find(Store s, Store.User user, String field, String value) {
        for (JsonObject order : s.orders) {
            if (order.get("userId").getAsLong() == user.id && order.get(field).getAsString().equals(value)) {
                return order;
            }
        }
        return null;
    }
}
