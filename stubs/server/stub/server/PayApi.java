package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Handler.badToken;
import static stub.server.Handler.fail;
import static stub.server.Handler.ok;

/**
 * Part of the shop server stand-in (see ShopServer): payments. shop/payIndent pays the user's
 * shop orders with the pay password; token/consume starts a card payment (an amount above
 * {@link #SMS_QUOTA} fen is confirmed with the code token/sms sends, through token/consumesms),
 * token/query settles it; pay/getOrder prices a payment to a scanned shop and pay/submit pays it.
 * Every settlement asks the billing stand-in, which answers unpaid unless a test set it paid.
 * A paid shop order moves to "1" (waiting for delivery); a paid shop payment is a payment record.
 */
final class PayApi {

    /** Card payments above this many fen need an SMS code. */
    static final long SMS_QUOTA = 100000;

    /** Record type of a payment to a shop whose code the user scanned (see BankApi). */
    static final String SCANNED_BY_USER = "2";

    /** A card payment (token/consume) or a priced shop payment (pay/getOrder). */
    static final class Payment {
        long userId;
        String pan;
        long amount;
        String merchant;
        String qrCode;
        long subTime;
        boolean needsSms;
        /** null until settled; then whether the billing stand-in answered paid. */
        Boolean paid;
    }

    /** Card payments by order id, shop payments by trade sequence. */
    static final class Payments {
        final Map<String, Payment> consumes = new HashMap<>();
        final Map<String, Payment> trades = new HashMap<>();
    }

    private PayApi() {
    }

    static void register() {
        ShopServer.route("shop/payIndent", PayApi::payIndent);
        ShopServer.route("token/consume", PayApi::consume);
        ShopServer.route("token/consumesms", PayApi::consumeSms);
        ShopServer.route("token/query", PayApi::query);
        ShopServer.route("pay/getOrder", PayApi::getOrder);
        ShopServer.route("pay/submit", PayApi::submit);
    }

    /**
     * Token; orderNumber (comma-joined), payPasswd: pays those orders of the user's that wait for
     * payment. "101" wrong pay password, "102" no such order or not waiting for payment, "103"
     * the payment failed (billing answered unpaid).
     */
    static JsonObject payIndent(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String numbers = r.need("orderNumber");
        if (!r.need("payPasswd").equals(user.payPasswd)) {
            return fail("101", "支付密码错误");
        }
        List<JsonObject> orders = shopOrders(s, user, numbers);
        if (orders == null) {
            return fail("102", "订单不存在或已支付");
        }
        return settleOrders(s, orders) ? ok() : fail("103", "支付失败");
    }

    /**
     * Token; bin (one of the user's cards), txnAmt (fen, above 0): starts a card payment, data
     * {orderId}. "103" when it goes on to token/query, "102" when it needs an SMS code first
     * (above SMS_QUOTA), "101" no such card or a bad amount.
     */
    static JsonObject consume(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String orderId = cardPayment(s, user, r.str("bin"), r.str("txnAmt"), false);
        if (orderId == null) {
            return fail("101", "购买失败: 请选择已绑定的银行卡和金额");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        JsonObject reply = payments(s).consumes.get(orderId).needsSms ? fail("102", "请输入短信验证码") : fail("103", "支付处理中");
        reply.add("data", data);
        return reply;
    }

    /**
     * A new card payment of the user's card bin, txnAmt (fen, or yuan when it has a point), that
     * needs an SMS code when above SMS_QUOTA or when asked; its order id, or null for no such card
     * or a bad amount. token/sms (UserApi) starts one when it gets no orderId.
     */
    static String cardPayment(Store s, Store.User user, String bin, String txnAmt, boolean sms) {
        Store.Card card = card(s, user, bin);
        long amount = fen(txnAmt);
        if (card == null || amount <= 0) {
            return null;
        }
        Payment p = new Payment();
        p.userId = user.id;
        p.pan = card.bin;
        p.amount = amount;
        p.needsSms = sms || amount > SMS_QUOTA;
        String orderId = String.valueOf(System.currentTimeMillis()) + s.newId();
        payments(s).consumes.put(orderId, p);
        return orderId;
    }

    /**
     * Token; orderId (a token/consume payment, or the user's shop orders by id or number), smsCode
     * (the one token/sms sent for that orderId): settles it. "0" paid, "101" failed (wrong or
     * expired code, unknown order, or billing answered unpaid).
     */
    static JsonObject consumeSms(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String orderId = r.need("orderId");
        Payment p = payments(s).consumes.get(orderId);
        List<JsonObject> orders = p == null ? shopOrders(s, user, orderId) : null;
        if (p != null ? p.userId != user.id || p.paid != null : orders == null) {
            return fail("101", "订单不存在");
        }
        String phone = s.orderSms.get(orderId);
        String checked = phone == null ? "102" : s.checkSms(phone, r.need("smsCode"), null);
        if (!checked.equals("0")) {
            return fail("101", checked.equals("101") ? "验证码错误" : "验证码已失效，请重新获取");
        }
        boolean paid;
        if (p != null) {
            p.needsSms = false;
            paid = settle(p);
        } else {
            paid = settleOrders(s, orders);
        }
        return paid ? ok() : fail("101", "支付失败");
    }

    /** Token; orderId (a token/consume payment): "0" paid, "101" failed, "102" waits for its SMS code. */
    static JsonObject query(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        Payment p = payments(s).consumes.get(r.need("orderId"));
        if (p == null || p.userId != user.id) {
            return fail("101", "订单不存在");
        }
        if (p.needsSms) {
            return fail("102", "等待短信验证");
        }
        return settle(p) ? ok() : fail("101", "支付失败");
    }

    /**
     * Token; pan (one of the user's cards), amount (fen, above 0), qrCode (a seeded shop's
     * shopCode or merchantCode, alone or ending a scanned text): prices the payment, data
     * {amount, mchntNm, subTime, tradeSeq}. "101" no such card, "102" unknown shop or bad amount.
     */
    static JsonObject getOrder(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        Store.Card card = card(s, user, r.str("pan"));
        if (card == null) {
            return fail("101", "请选择已绑定的银行卡");
        }
        String qrCode = r.need("qrCode");
        JsonObject merchant = merchant(s, qrCode);
        long amount = fen(r.str("amount"));
        if (merchant == null || amount <= 0) {
            return fail("102", merchant == null ? "商户不存在" : "金额有误");
        }
        Payment p = new Payment();
        p.userId = user.id;
        p.pan = card.bin;
        p.amount = amount;
        p.merchant = merchant.get("shopName").getAsString();
        p.qrCode = qrCode;
        p.subTime = System.currentTimeMillis();
        String tradeSeq = "T" + p.subTime + s.newId();
        payments(s).trades.put(tradeSeq, p);
        JsonObject data = new JsonObject();
        data.addProperty("amount", p.amount);
        data.addProperty("mchntNm", p.merchant);
        data.addProperty("subTime", p.subTime);
        data.addProperty("tradeSeq", tradeSeq);
        return ok(data);
    }

    /**
     * Token; transSeq (a pay/getOrder answer's tradeSeq), pan, payPasswd: pays it. "0" with data
     * {orderId, amount, mchntNm, transId, pan, qrCode, transSeq, submitTime} and finishTime;
     * "101" pan not one of the user's cards, "102" wrong pay password, "103" unknown or paid
     * trade, "104" the payment failed (billing answered unpaid).
     */
    static JsonObject submit(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        Store.Card card = card(s, user, r.str("pan"));
        if (card == null) {
            return fail("101", "银行卡未开通认证支付");
        }
        if (!r.need("payPasswd").equals(user.payPasswd)) {
            return fail("102", "支付密码错误");
        }
        String transSeq = r.need("transSeq");
        Payment p = payments(s).trades.get(transSeq);
        if (p == null || p.userId != user.id || p.paid != null) {
            return fail("103", "订单不存在或已支付");
        }
        p.pan = card.bin;
        if (!settle(p)) {
            return fail("104", "支付失败");
        }
        long now = System.currentTimeMillis();
        BankApi.record(s, user.id, SCANNED_BY_USER, p.merchant, p.amount, p.pan);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", String.valueOf(now) + s.newId());
        data.addProperty("amount", String.valueOf(p.amount));
        data.addProperty("mchntNm", p.merchant);
        data.addProperty("transId", "S" + SCANNED_BY_USER + s.newId());
        data.addProperty("pan", p.pan);
        data.addProperty("qrCode", p.qrCode);
        data.addProperty("transSeq", transSeq);
        data.addProperty("submitTime", String.valueOf(p.subTime));
        JsonObject reply = ok(data);
        reply.addProperty("finishTime", now);
        return reply;
    }

    /** Asks billing once per payment; later calls give the same answer. */
    private static boolean settle(Payment p) {
        if (p.paid == null) {
            p.paid = Billing.isPaid();
        }
        return p.paid;
    }

    /** Asks billing; when paid the orders wait for delivery ("1"). */
    private static boolean settleOrders(Store s, List<JsonObject> orders) {
        if (!Billing.isPaid()) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (JsonObject order : orders) {
            order.addProperty("orderStatus", "1");
            order.addProperty("payTime", now);
            order.addProperty("payType", "1");
            // vouchers bought through the order are the buyer's once it is paid
            for (JsonElement e : order.getAsJsonArray("productList")) {
                JsonObject item = e.getAsJsonObject();
                if (item.has("mcId")) {
                    VoucherApi.grant(s, order.get("userId").getAsLong(), item.get("mcId").getAsInt(),
                            Integer.parseInt(item.get("couponNum").getAsString()));
                }
            }
        }
        return true;
    }

    /** The user's orders waiting for payment by comma-joined numbers or ids; null if any is not. */
    private static List<JsonObject> shopOrders(Store s, Store.User user, String keys) {
        List<JsonObject> found = new ArrayList<>();
        for (String key : keys.split(",")) {
            JsonObject match = null;
            for (JsonObject order : s.orders) {
                if (order.get("userId").getAsLong() == user.id
                        && (key.trim().equals(order.get("orderNumber").getAsString())
                        || key.trim().equals(order.get("orderId").getAsString()))) {
                    match = order;
                }
            }
            if (match == null || !CartApi.WAIT_PAY.equals(match.get("orderStatus").getAsString())) {
                return null;
            }
            found.add(match);
        }
        return found;
    }

    private static JsonObject merchant(Store s, String qrCode) {
        for (JsonElement e : s.merchants) {
            JsonObject m = e.getAsJsonObject();
            for (String key : new String[]{"shopCode", "merchantCode"}) {
                String code = m.get(key).getAsString();
                if (qrCode.equals(code) || qrCode.endsWith("/" + code) || qrCode.endsWith("=" + code)) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Store.Card card(Store s, Store.User user, String number) {
        for (Store.Card card : s.cardsOf(user)) {
            if (card.bin.equals(number)) {
                return card;
            }
        }
        return null;
    }

    private static long fen(String text) {
        try {
            return text == null ? 0 : text.contains(".")
                    ? new java.math.BigDecimal(text.trim()).movePointRight(2).longValueExact() : Long.parseLong(text.trim());
        } catch (NumberFormatException | ArithmeticException e) {
            return 0;
        }
    }

    private static Payments payments(Store s) {
        return s.part(Payments.class, store -> new Payments());
    }
}
