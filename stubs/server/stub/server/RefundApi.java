package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stub.server.Handler.badToken;
import static stub.server.Handler.fail;
import static stub.server.Handler.ok;

/**
 * Part of the shop server stand-in (see ShopServer): refunds and returns of the orders in
 * Store.orders (OrderApi). Each order has at most one after-sale record, kept in the shape the app
 * reads (RefundProgressBean.DataBean): refundType "1" refund / "2" return, appRecord (the buyer's
 * application), mgmtFback (the shop's answer), buyerDeli (the return's express number), mgmtRec
 * (the refund made or refused). An application puts the order in after-sale (orderStatus "6") and
 * its returnStatus follows the record: refund "5" waiting, "1" refunded, "2" refused; return "6"
 * waiting for the shop, "7" goods sent back, "3" refunded, "4" refund refused, "8" return refused.
 * The shop decides through merchant/reviewRefund (the shop's side); a refunded order is closed
 * (orderStatus "7"), a refused one may apply again. Codes: "101" no such order or record, "102"
 * the order's state doesn't allow it, "103" a wrong quantity or amount, "104" no reason, "105" token.
 */
final class RefundApi {

    /** Order number -> its after-sale record. */
    static final class Records {
        final Map<String, JsonObject> byOrder = new HashMap<>();

        Records(Store s) {
        }
    }

    private RefundApi() {
    }

    static void register() {
        ShopServer.route("shop/saveRefund", RefundApi::saveRefund);
        ShopServer.route("shop/returnedCoupon", RefundApi::returnedCoupon);
        ShopServer.route("shop/updateExpress", RefundApi::updateExpress);
        ShopServer.route("shop/refund", RefundApi::progress);
        ShopServer.route("shop/returnedCouponDetail", RefundApi::couponProgress);
        ShopServer.route("merchant/reviewRefund", RefundApi::review);
    }

    /** orderNumber, refundType ("1" refund, "2" return), reason, balance (fen, at most the order's total). */
    static JsonObject saveRefund(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = OrderApi.byNumber(s, user, r.need("orderNumber"));
        if (order == null) {
            return fail("101", "订单不存在");
        }
        String type = r.need("refundType");
        if (!"1".equals(type) && !"2".equals(type)) {
            return fail("102", "退款方式有误");
        }
        if (!mayApply(order)) {
            return fail("102", "该订单不能申请退款");
        }
        String reason = r.str("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return fail("104", "请选择退款原因");
        }
        long balance = amount(r.need("balance"));
        if (balance <= 0 || balance > Long.parseLong(order.get("totalPrices").getAsString())) {
            return fail("103", "退款金额有误");
        }
        int count = 0;
        for (JsonElement item : order.getAsJsonArray("indentList")) {
            count += Integer.parseInt(item.getAsJsonObject().get("merchantNum").getAsString());
        }
        apply(s, order, type, reason, balance, count);
        order.addProperty("returnStatus", "1".equals(type) ? "5" : "6");
        return ok();
    }

    /**
     * id (the voucher's couponId in the order), orderNumber, couponPrice, couponNum (1 to the
     * order's count), couponSum (price times count), reason: a refund of an order's vouchers.
     */
    static JsonObject returnedCoupon(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = OrderApi.byNumber(s, user, r.need("orderNumber"));
        if (order == null) {
            return fail("101", "订单不存在");
        }
        JsonObject voucher = null;
        for (JsonElement item : order.getAsJsonArray("indentList")) {
            JsonObject line = item.getAsJsonObject();
            if (line.has("couponId") && line.get("couponId").getAsString().equals(r.need("id"))) {
                voucher = line;
            }
        }
        if (voucher == null) {
            return fail("101", "代金券不存在");
        }
        if (!mayApply(order)) {
            return fail("102", "该订单不能申请退款");
        }
        String reason = r.str("reason");
        if (reason == null || reason.trim().isEmpty()) {
            return fail("104", "请选择退款原因");
        }
        int num = (int) amount(r.need("couponNum"));
        long price = amount(r.need("couponPrice"));
        if (num < 1 || num > Integer.parseInt(voucher.get("couponNum").getAsString())) {
            return fail("103", "退款数量有误");
        }
        if (price != Long.parseLong(voucher.get("currentPrice").getAsString()) || amount(r.need("couponSum")) != price * num) {
            return fail("103", "退款金额有误");
        }
        JsonObject record = apply(s, order, "1", reason, price * num, num);
        record.addProperty("couponId", voucher.get("couponId").getAsInt());
        order.addProperty("returnStatus", "5");
        return ok();
    }

    /** orderNumber, logisticsNum, expressWay (optional): the buyer sent the goods back once the shop agreed. */
    static JsonObject updateExpress(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = OrderApi.byNumber(s, user, r.need("orderNumber"));
        JsonObject record = order == null ? null : records(s).get(order.get("orderNumber").getAsString());
        if (record == null) {
            return fail("101", "没有该订单的退货申请");
        }
        String logisticsNum = r.need("logisticsNum");
        if (!"6".equals(order.get("returnStatus").getAsString()) || !record.has("mgmtFback")
                || !"0".equals(record.getAsJsonObject("mgmtFback").get("refundStatus").getAsString())) {
            return fail("102", "卖家尚未同意退货");
        }
        JsonObject deli = new JsonObject();
        deli.addProperty("logisticsNum", logisticsNum);
        deli.addProperty("expressWay", r.str("expressWay") == null ? "" : r.str("expressWay"));
        deli.addProperty("rejectedTime", System.currentTimeMillis());
        record.add("buyerDeli", deli);
        order.addProperty("returnStatus", "7");
        return ok();
    }

    /** orderNumber: the order's after-sale record. */
    static JsonObject progress(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = OrderApi.byNumber(s, user, r.need("orderNumber"));
        JsonObject record = order == null ? null : records(s).get(order.get("orderNumber").getAsString());
        return record == null ? fail("101", "该订单没有退款记录") : ok(record.deepCopy());
    }

    /** orderNumber: the record of a refund of the order's vouchers. */
    static JsonObject couponProgress(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject order = OrderApi.byNumber(s, user, r.need("orderNumber"));
        JsonObject record = order == null ? null : records(s).get(order.get("orderNumber").getAsString());
        return record == null || !record.has("couponId") ? fail("101", "该订单没有代金券退款记录") : ok(record.deepCopy());
    }

    /**
     * The shop's side. shopCode, orderNumber, agree ("1" yes, "0" no), reason (when refusing):
     * decides the step the record waits for: a refund, a return, or the refund of returned goods.
     */
    static JsonObject review(Request r, Store s) {
        JsonObject order = null;
        for (JsonObject o : s.orders) {
            if (o.get("orderNumber").getAsString().equals(r.need("orderNumber"))
                    && o.get("shopCode").getAsString().equals(r.need("shopCode"))) {
                order = o;
            }
        }
        JsonObject record = order == null ? null : records(s).get(order.get("orderNumber").getAsString());
        if (record == null) {
            return fail("101", "没有该订单的退款申请");
        }
        boolean agree = "1".equals(r.need("agree"));
        String reason = agree ? "" : r.need("reason");
        long now = System.currentTimeMillis();
        String status = order.get("returnStatus").getAsString();
        JsonObject answer = record.has("mgmtFback") ? record.getAsJsonObject("mgmtFback") : new JsonObject();
        answer.addProperty("refundTime", now);
        answer.addProperty("refundReason", reason);
        if ("5".equals(status)) {
            answer.addProperty("refundStatus", agree ? "0" : "1");
            answer.addProperty("moneyStatus", agree ? "0" : "1");
            order.addProperty("returnStatus", agree ? "1" : "2");
        } else if ("6".equals(status) && !record.has("mgmtFback")) {
            JsonObject shop = order.getAsJsonObject("merchantInfo");
            answer.addProperty("refundStatus", agree ? "0" : "1");
            answer.addProperty("mcName", shop == null ? "" : shop.get("merchantName").getAsString());
            answer.addProperty("mcPhone", shop == null ? "" : shop.get("merchantPhone").getAsString());
            answer.addProperty("mcAddress", shop == null ? "" : shop.get("merchantAddress").getAsString());
            answer.addProperty("expressWay", "快递");
            if (!agree) {
                order.addProperty("returnStatus", "8");
            }
        } else if ("7".equals(status)) {
            answer.addProperty("moneyStatus", agree ? "3" : "2");
            order.addProperty("returnStatus", agree ? "3" : "4");
        } else {
            return fail("102", "该申请不在待审核状态");
        }
        record.add("mgmtFback", answer);
        if (agree && ("5".equals(status) || "7".equals(status))) {
            JsonObject app = record.getAsJsonObject("appRecord");
            JsonObject done = new JsonObject();
            done.addProperty("orderId", "TK" + s.newId());
            done.addProperty("refundReason", app.get("refundExplain").getAsString());
            done.addProperty("refundAmount", app.get("balance").getAsString());
            done.addProperty("returnTime", now);
            record.add("mgmtRec", done);
            order.addProperty("orderStatus", "7");
        } else if (!agree && "7".equals(status)) {
            JsonObject refused = new JsonObject();
            refused.addProperty("refundReason", reason);
            refused.addProperty("returnTime", now);
            record.add("mgmtRec", refused);
        }
        return ok();
    }

    /** Paid and not closed, and not in after-sale unless its last application was refused. */
    private static boolean mayApply(JsonObject order) {
        String status = order.get("orderStatus").getAsString();
        String back = order.get("returnStatus").getAsString();
        return "1".equals(status) || "2".equals(status) || "3".equals(status) || "5".equals(status)
                || "6".equals(status) && ("2".equals(back) || "4".equals(back) || "8".equals(back));
    }

    /** A new record of the buyer's application (replacing a refused one); the order goes to after-sale. */
    private static JsonObject apply(Store s, JsonObject order, String type, String reason, long balance, int count) {
        JsonObject app = new JsonObject();
        app.addProperty("createTime", System.currentTimeMillis());
        app.addProperty("refundExplain", reason);
        app.addProperty("balance", String.valueOf(balance));
        app.addProperty("couponNum", count);
        JsonObject record = new JsonObject();
        record.addProperty("refundType", type);
        record.add("appRecord", app);
        records(s).put(order.get("orderNumber").getAsString(), record);
        order.addProperty("orderStatus", "6");
        return record;
    }

    private static Map<String, JsonObject> records(Store s) {
        return s.part(Records.class, Records::new).byOrder;
    }

    /** A whole number of fen or pieces as the app sends it; anything else is -1. */
    private static long amount(String text) {
        return text.trim().matches("\\d{1,15}") ? Long.parseLong(text.trim()) : -1;
    }
}
