package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Handler.badToken;
import static stub.server.Handler.distance;
import static stub.server.Handler.fail;
import static stub.server.Handler.num;
import static stub.server.Handler.ok;
import static stub.server.Handler.page;
import static stub.server.Handler.position;

/**
 * Part of the shop server stand-in (see ShopServer): coupons. The seed's "coupons" are what shops
 * offer (mcId; couponType "j1" a cash voucher bought for currentPrice, "j2" a coupon claimed for
 * free; prices in fen as text, times in epoch milliseconds; merchantId is the merchant product it
 * goes with, shopCode the shop that gives it, where it is used). "userCoupons" (Store.userCoupons)
 * are what users hold: couponNum unused, usedNum used. A held coupon is used when the code that
 * shop/getBarcode made for it is redeemed at its shop (merchant/useBarcode, the shop's scanner).
 */
final class VoucherApi {

    /** How far from the position shop/showCoupon looks, in metres. */
    static final double NEAR = 5000;

    /** Codes made by shop/getBarcode: code -> what it redeems. */
    static final class Codes {
        final Map<String, JsonObject> issued = new HashMap<>();
        final SecureRandom random = new SecureRandom();
    }

    private VoucherApi() {
    }

    static void register() {
        ShopServer.route("shop/showCoupon", VoucherApi::showCoupon);
        ShopServer.route("shop/selectCoupon", VoucherApi::selectCoupon);
        ShopServer.route("shop/couponCount", VoucherApi::couponCount);
        ShopServer.route("shop/merchantCouponDetail", VoucherApi::merchantCouponDetail);
        ShopServer.route("shop/addCoupon", VoucherApi::addCoupon);
        ShopServer.route("shop/couponDetail", VoucherApi::couponDetail);
        ShopServer.route("shop/getBarcode", VoucherApi::getBarcode);
        ShopServer.route("merchant/useBarcode", VoucherApi::useBarcode);
    }

    /**
     * The offers still valid within NEAR of (lot, lon) when given, nearest first, whose name or shop
     * holds couponName; paged by pageNumber/pageSize. With a token, "coupon" is what the user holds
     * of each ({} when nothing).
     */
    static JsonObject showCoupon(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        double[] here = position(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.coupons) {
            JsonObject offer = e.getAsJsonObject();
            if (expired(offer) || !named(s, offer, r.str("couponName"))
                    || (here != null && distance(here, shop(s, offer)) > NEAR)) {
                continue;
            }
            found.add(offer);
        }
        if (here != null) {
            found.sort(Comparator.comparingDouble(offer -> distance(here, shop(s, offer))));
        }
        JsonArray data = new JsonArray();
        for (JsonObject offer : page(r, found)) {
            JsonObject item = shopFields(s, offer);
            copy(offer, item, "couponName", "couponCount", "productType", "originalCost", "currentPrice");
            item.addProperty("endDate", offer.get("endTime").getAsLong());
            JsonObject held = new JsonObject();
            JsonObject owned = user == null ? null : held(s, user.id, offer);
            if (owned != null) {
                held.addProperty("id", owned.get("id").getAsLong());
                copy(offer, held, "couponType", "originalCost", "currentPrice");
            }
            item.add("coupon", held);
            item.add("mcoupon", mcoupon(offer));
            data.add(item);
        }
        return ok(data);
    }

    /**
     * The user's coupons, paged: status "2" the expired ones still unused, "1" those with used
     * units, otherwise the usable ones; couponType and couponName narrow them, (lot, lon) sorts
     * them nearest first.
     */
    static JsonObject selectCoupon(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String status = r.str("status");
        String type = r.str("couponType");
        double[] here = position(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject owned : heldBy(s, user.id)) {
            JsonObject offer = offer(s, owned.get("mcId").getAsInt());
            boolean shown;
            if ("2".equals(status)) {
                shown = expired(offer) && num(owned, "couponNum") > 0;
            } else if ("1".equals(status)) {
                shown = num(owned, "usedNum") > 0;
            } else {
                shown = !expired(offer) && num(owned, "couponNum") > 0;
            }
            if (shown && (type == null || type.isEmpty() || type.equals(offer.get("couponType").getAsString()))
                    && named(s, offer, r.str("couponName"))) {
                found.add(owned);
            }
        }
        if (here != null) {
            found.sort(Comparator.comparingDouble(owned -> distance(here, shop(s, offer(s, owned.get("mcId").getAsInt())))));
        }
        JsonArray data = new JsonArray();
        for (JsonObject owned : page(r, found)) {
            JsonObject offer = offer(s, owned.get("mcId").getAsInt());
            JsonObject item = shopFields(s, offer);
            item.addProperty("id", owned.get("id").getAsLong());
            copy(owned, item, "couponNum", "usedNum");
            copy(offer, item, "couponName", "couponCount", "productType", "originalCost", "currentPrice",
                    "useTime", "useRange", "useRule");
            item.addProperty("endDate", offer.get("endTime").getAsLong());
            item.add("mcoupon", mcoupon(offer));
            data.add(item);
        }
        return ok(data);
    }

    /** The user's units: couponNum usable, usedNum used, refundNum expired unused. */
    static JsonObject couponCount(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        int usable = 0;
        int used = 0;
        int expired = 0;
        for (JsonObject owned : heldBy(s, user.id)) {
            used += num(owned, "usedNum");
            if (expired(offer(s, owned.get("mcId").getAsInt()))) {
                expired += num(owned, "couponNum");
            } else {
                usable += num(owned, "couponNum");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("couponNum", usable);
        data.addProperty("usedNum", used);
        data.addProperty("refundNum", expired);
        return ok(data);
    }

    /**
     * One offer: by mcId, else the first of the shop (shopCode) or of the merchant product
     * (merchantId). couponNum is how many of it the token's user holds unused.
     */
    static JsonObject merchantCouponDetail(Request r, Store s) {
        JsonObject offer = null;
        String mcId = r.str("mcId");
        String shopCode = r.str("shopCode");
        String merchantId = r.str("merchantId");
        for (JsonElement e : s.coupons) {
            JsonObject o = e.getAsJsonObject();
            boolean hit = mcId != null && !mcId.isEmpty() ? o.get("mcId").getAsString().equals(mcId)
                    : shopCode != null && !shopCode.isEmpty() ? o.get("shopCode").getAsString().equals(shopCode)
                    : merchantId != null && o.get("merchantId").getAsString().equals(merchantId);
            if (hit) {
                offer = o;
                break;
            }
        }
        if (offer == null) {
            return fail("101", "券不存在");
        }
        Store.User user = s.userByToken(r.token());
        JsonObject owned = user == null ? null : held(s, user.id, offer);
        JsonObject data = detail(s, offer);
        data.addProperty("id", offer.get("mcId").getAsInt());
        data.addProperty("couponNum", owned == null ? 0 : num(owned, "couponNum"));
        return ok(data);
    }

    /**
     * Claims one coupon (mcId) for the token's user: "101" no such offer, "102" held unused
     * already, "103" a cash voucher (bought through an order, not claimed), "104" expired.
     */
    static JsonObject addCoupon(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject offer = offer(s, parseInt(r.need("mcId")));
        if (offer == null) {
            return fail("101", "券不存在");
        }
        if (!"j2".equals(offer.get("couponType").getAsString())) {
            return fail("103", "代金券需购买");
        }
        if (expired(offer)) {
            return fail("104", "券已过期");
        }
        JsonObject owned = held(s, user.id, offer);
        if (owned != null && num(owned, "couponNum") > 0) {
            return fail("102", "已领取过该券");
        }
        grant(s, user.id, offer.get("mcId").getAsInt(), 1);
        return ok();
    }

    /** A coupon the token's user holds (id), with its offer's details: "101" none such. */
    static JsonObject couponDetail(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject owned = ownedBy(s, user.id, r.need("id"));
        if (owned == null) {
            return fail("101", "券不存在");
        }
        JsonObject data = detail(s, offer(s, owned.get("mcId").getAsInt()));
        data.addProperty("id", owned.get("id").getAsLong());
        data.addProperty("userId", user.id);
        copy(owned, data, "couponNum", "usedNum");
        return ok(data);
    }

    /**
     * A code for using usingNum units of the held coupon id at its shop: "101" no such coupon,
     * "102" usingNum not between 1 and the units left, "103" expired. data {barcode}.
     */
    static JsonObject getBarcode(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject owned = ownedBy(s, user.id, r.need("id"));
        if (owned == null) {
            return fail("101", "券不存在");
        }
        int count = parseInt(r.need("usingNum"));
        if (count < 1 || count > num(owned, "couponNum")) {
            return fail("102", "使用数量超出劵包数量");
        }
        if (expired(offer(s, owned.get("mcId").getAsInt()))) {
            return fail("103", "券已过期");
        }
        Codes codes = s.part(Codes.class, st -> new Codes());
        String code;
        do {
            code = String.format("%06d%012d", owned.get("id").getAsLong() % 1000000,
                    (codes.random.nextLong() & Long.MAX_VALUE) % 1000000000000L);
        } while (codes.issued.containsKey(code));
        JsonObject use = new JsonObject();
        use.addProperty("id", owned.get("id").getAsLong());
        use.addProperty("usingNum", count);
        codes.issued.put(code, use);
        JsonObject data = new JsonObject();
        data.addProperty("barcode", code);
        return ok(data);
    }

    /**
     * The shop's scanner redeems a code (barcode) at its shop (shopCode): the units move from
     * unused to used. "101" unknown code, "102" redeemed already, "103" too few units left or
     * expired, "104" the coupon is for another shop.
     */
    static JsonObject useBarcode(Request r, Store s) {
        JsonObject use = s.part(Codes.class, st -> new Codes()).issued.get(r.need("barcode"));
        if (use == null) {
            return fail("101", "券码无效");
        }
        if (use.has("usedTime")) {
            return fail("102", "券码已使用");
        }
        JsonObject owned = null;
        for (JsonElement e : s.userCoupons) {
            if (e.getAsJsonObject().get("id").getAsLong() == use.get("id").getAsLong()) {
                owned = e.getAsJsonObject();
            }
        }
        JsonObject offer = offer(s, owned.get("mcId").getAsInt());
        if (!offer.get("shopCode").getAsString().equals(r.need("shopCode"))) {
            return fail("104", "非本店券码");
        }
        int count = use.get("usingNum").getAsInt();
        if (count > num(owned, "couponNum") || expired(offer)) {
            return fail("103", "券数量不足或已过期");
        }
        owned.addProperty("couponNum", num(owned, "couponNum") - count);
        owned.addProperty("usedNum", num(owned, "usedNum") + count);
        use.addProperty("usedTime", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        copy(owned, data, "id", "couponNum", "usedNum");
        return ok(data);
    }

    /**
     * Gives the user count units of the offer mcId (a claim, or a paid voucher order) and counts
     * them as sold.
     */
    static void grant(Store s, long userId, int mcId, int count) {
        JsonObject offer = offer(s, mcId);
        JsonObject owned = held(s, userId, offer);
        if (owned == null) {
            owned = new JsonObject();
            owned.addProperty("id", s.newId());
            owned.addProperty("userId", userId);
            owned.addProperty("mcId", mcId);
            owned.addProperty("couponNum", 0);
            owned.addProperty("usedNum", 0);
            s.userCoupons.add(owned);
        }
        owned.addProperty("couponNum", num(owned, "couponNum") + count);
        offer.addProperty("couponCount", num(offer, "couponCount") + count);
    }

    /** An offer as a list row carries it for claiming ("mcoupon"). */
    static JsonObject mcoupon(JsonObject offer) {
        JsonObject mcoupon = new JsonObject();
        copy(offer, mcoupon, "mcId", "merchantId", "productType", "couponType", "couponName", "couponCount",
                "originalCost", "currentPrice", "useTime", "useRange", "useRule", "unusableDate", "startTime", "endTime");
        mcoupon.add("endDate", offer.get("endTime"));
        return mcoupon;
    }

    private static JsonObject offer(Store s, int mcId) {
        for (JsonElement e : s.coupons) {
            if (e.getAsJsonObject().get("mcId").getAsInt() == mcId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> heldBy(Store s, long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.userCoupons) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The user's entry for the offer, or null. */
    private static JsonObject held(Store s, long userId, JsonObject offer) {
        for (JsonObject owned : heldBy(s, userId)) {
            if (owned.get("mcId").getAsInt() == offer.get("mcId").getAsInt()) {
                return owned;
            }
        }
        return null;
    }

    private static JsonObject ownedBy(Store s, long userId, String id) {
        for (JsonObject owned : heldBy(s, userId)) {
            if (owned.get("id").getAsString().equals(id)) {
                return owned;
            }
        }
        return null;
    }

    /** The offer's own fields as the detail screens read them. */
    private static JsonObject detail(Store s, JsonObject offer) {
        JsonObject data = new JsonObject();
        copy(offer, data, "mcId", "merchantId", "couponType", "couponName", "couponCount", "originalCost",
                "currentPrice", "useTime", "useRange", "useRule", "unusableDate", "startTime", "endTime");
        data.addProperty("startDate", offer.get("startTime").getAsLong());
        data.addProperty("endDate", offer.get("endTime").getAsLong());
        JsonObject shop = shopFields(s, offer);
        data.addProperty("title", shop.get("shopName").getAsString());
        data.add("productImg", shop.getAsJsonObject("merchantProduct").get("productImg"));
        return data;
    }

    /** mcId, couponType, the shop (shopCode, shopName, lat, lon) and merchantProduct of an offer. */
    private static JsonObject shopFields(Store s, JsonObject offer) {
        JsonObject item = new JsonObject();
        copy(offer, item, "mcId", "couponType", "shopCode");
        JsonObject shop = shop(s, offer);
        item.addProperty("shopName", shop.get("shopName").getAsString());
        copy(shop, item, "lat", "lon");
        String merchantCode = shop.get("merchantCode").getAsString();
        JsonObject product = new JsonObject();
        product.addProperty("id", offer.get("merchantId").getAsInt());
        product.addProperty("title", "");
        product.addProperty("productImg", "");
        for (JsonElement e : s.products) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsInt() == offer.get("merchantId").getAsInt()) {
                copy(p, product, "productImg");
                product.add("title", p.has("title") ? p.get("title") : p.get("merchantTitle"));
            }
        }
        product.addProperty("merchantCode", merchantCode);
        item.add("merchantProduct", product);
        return item;
    }

    /** The seeded merchant whose shop gives the offer. */
    private static JsonObject shop(Store s, JsonObject offer) {
        for (JsonElement e : s.merchants) {
            if (e.getAsJsonObject().get("shopCode").getAsString().equals(offer.get("shopCode").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no shop " + offer.get("shopCode"));
    }

    private static boolean expired(JsonObject offer) {
        return offer.get("endTime").getAsLong() < System.currentTimeMillis();
    }

    /** True without a keyword, else when the coupon's or its shop's name holds it. */
    private static boolean named(Store s, JsonObject offer, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String key = keyword.trim();
        return offer.get("couponName").getAsString().contains(key)
                || shopFields(s, offer).get("shopName").getAsString().contains(key);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
    }
}
