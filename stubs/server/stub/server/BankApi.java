package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static stub.server.Handler.badToken;
import static stub.server.Handler.fail;
import static stub.server.Handler.ok;

/**
 * Part of the shop server stand-in (see ShopServer): binding and unbinding bank cards, pay codes
 * and the payment records. A card's "bin" is its whole number, as the app sends and shows it.
 * Binding stands in for the bank's own card-opening pages: bankCard/add binds the card at once
 * and answers the page the app shows in its WebView, titled "0" when the card is bound (the app
 * then closes its binding screens). A pay code (pay/getPayCode) is charged when a shop's scanner
 * reads it (merchant/scanPayCode, the shop's side); pay/swap, which the app polls, settles the
 * charge through the billing stand-in and on success adds a payment record (Store.payments).
 */
final class BankApi {

    /** Record type of a pay-code payment; the billing list labels "1" online, "2" the user scanned, "3" the shop scanned. */
    static final String SCANNED_BY_SHOP = "3";

    /** A pay code and, once a shop has scanned it, its charge. */
    static final class PayCode {
        long userId;
        String pan;
        String merchant;
        long amount;
        String orderId;
        /** Once settled: the pay/swap answer's data when paid, else failed. */
        JsonObject paid;
        boolean failed;
    }

    /** Pay codes by their number. */
    static final class Codes {
        final Map<String, PayCode> codes = new HashMap<>();
        final SecureRandom random = new SecureRandom();
    }

    private BankApi() {
    }

    static void register() {
        ShopServer.route("bankCard/add", BankApi::addCard);
        ShopServer.route("bankCard/del", BankApi::deleteCard);
        ShopServer.route("pay/getPayCode", BankApi::payCode);
        ShopServer.route("merchant/scanPayCode", BankApi::scanPayCode);
        ShopServer.route("pay/swap", BankApi::swap);
        ShopServer.route("pay/listRecord", BankApi::records);
    }

    /**
     * Token; bin (the card number, 16 to 19 digits, of a bank the seed knows): binds it to the
     * user. The answer is a page: titled "0" when bound, else titled "绑卡失败" with the reason.
     */
    static JsonObject addCard(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return Handler.page("绑卡失败", "验证失败，请重新登录");
        }
        String number = r.need("bin").replace(" ", "");
        if (!number.matches("\\d{16,19}")) {
            return Handler.page("绑卡失败", "银行卡号有误");
        }
        if (s.bankFor(number) == null) {
            return Handler.page("绑卡失败", "暂不支持该银行的卡");
        }
        for (Store.Card card : s.cardsOf(user)) {
            if (card.bin.equals(number)) {
                return Handler.page("绑卡失败", "该银行卡已绑定");
            }
        }
        Store.Card card = new Store.Card();
        card.id = s.newId();
        card.userId = user.id;
        card.bin = number;
        card.cardNo = number;
        card.acpToken = String.format("62350%011d", card.id);
        s.cards.add(card);
        return Handler.page("0", "银行卡绑定成功");
    }

    /** Token; bin: unbinds that card of the user's; "101" when the user has no such card. */
    static JsonObject deleteCard(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        Store.Card card = card(s, user, r.need("bin"));
        if (card == null) {
            return fail("101", "未找到该银行卡");
        }
        s.cards.remove(card);
        return ok();
    }

    /** Token; pan (one of the user's cards): a new 19-digit pay code for that card, as qrNo. "101" no such card. */
    static JsonObject payCode(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        Store.Card card = card(s, user, r.need("pan"));
        if (card == null) {
            return fail("101", "请选择已绑定的银行卡");
        }
        Codes codes = s.part(Codes.class, store -> new Codes());
        String number;
        do {
            number = "62" + String.format("%017d", Math.floorMod(codes.random.nextLong(), 100000000000000000L));
        } while (codes.codes.containsKey(number));
        PayCode code = new PayCode();
        code.userId = user.id;
        code.pan = card.bin;
        codes.codes.put(number, code);
        JsonObject reply = ok();
        reply.addProperty("qrNo", number);
        return reply;
    }

    /**
     * The shop's scanner (not the app): qrCode, amount (fen, above 0), shopCode (a seeded
     * merchant's). Charges the code; data {orderId}. "102" unknown code, "103" charged already,
     * "104" unknown shop or bad amount.
     */
    static JsonObject scanPayCode(Request r, Store s) {
        PayCode code = s.part(Codes.class, store -> new Codes()).codes.get(r.need("qrCode"));
        if (code == null) {
            return fail("102", "付款码无效");
        }
        if (code.merchant != null) {
            return fail("103", "付款码已使用");
        }
        String shopCode = r.need("shopCode");
        JsonObject merchant = null;
        for (JsonElement e : s.merchants) {
            if (shopCode.equals(e.getAsJsonObject().get("shopCode").getAsString())) {
                merchant = e.getAsJsonObject();
            }
        }
        long amount;
        try {
            amount = Long.parseLong(r.need("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (merchant == null || amount <= 0) {
            return fail("104", merchant == null ? "商户不存在" : "金额有误");
        }
        code.merchant = merchant.get("shopName").getAsString();
        code.amount = amount;
        code.orderId = String.valueOf(System.currentTimeMillis()) + s.newId();
        JsonObject data = new JsonObject();
        data.addProperty("orderId", code.orderId);
        return ok(data);
    }

    /**
     * Token; qrCode (the user's pay code): "0" with data {amount (fen), mchntNm, transId, pan,
     * orderId} once a shop's charge on it is paid; "101" not scanned yet, "102" not the user's
     * code, "103" the payment failed (the billing stand-in answered unpaid).
     */
    static JsonObject swap(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        PayCode code = s.part(Codes.class, store -> new Codes()).codes.get(r.need("qrCode"));
        if (code == null || code.userId != user.id) {
            return fail("102", "付款码无效");
        }
        if (code.merchant == null) {
            return fail("101", "等待商户扫码");
        }
        if (code.paid == null && !code.failed) {
            if (Billing.isPaid()) {
                JsonObject data = new JsonObject();
                data.addProperty("amount", String.valueOf(code.amount));
                data.addProperty("mchntNm", code.merchant);
                data.addProperty("transId", "S" + SCANNED_BY_SHOP + s.newId());
                data.addProperty("pan", code.pan);
                data.addProperty("orderId", code.orderId);
                code.paid = data;
                record(s, user.id, SCANNED_BY_SHOP, code.merchant, code.amount, code.pan);
            } else {
                code.failed = true;
            }
        }
        return code.failed ? fail("103", "支付失败") : ok(code.paid.deepCopy());
    }

    /** Token: the user's payment records, newest first; "101" when there are none. */
    static JsonObject records(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonArray list = new JsonArray();
        for (int i = s.payments.size() - 1; i >= 0; i--) {
            JsonObject record = s.payments.get(i);
            if (record.get("userId").getAsLong() == user.id) {
                JsonObject item = record.deepCopy();
                item.remove("userId");
                list.add(item);
            }
        }
        return list.size() == 0 ? fail("101", "暂无交易记录") : ok(list);
    }

    /**
     * Adds a payment record: its type ("1", "2" or "3" as above), the merchant's name, the amount
     * in fen (listed in yuan), the card number; finished now.
     */
    static void record(Store s, long userId, String type, String merchant, long fen, String pan) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("type", type);
        record.addProperty("mchntName", merchant);
        record.addProperty("amount", fen / 100.0);
        record.addProperty("finishTime", System.currentTimeMillis());
        record.addProperty("bankcardBin", pan);
        s.payments.add(record);
    }

    private static Store.Card card(Store s, Store.User user, String number) {
        for (Store.Card card : s.cardsOf(user)) {
            if (card.bin.equals(number)) {
                return card;
            }
        }
        return null;
    }
}
