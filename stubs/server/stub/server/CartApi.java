package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.server.Handler.badToken;
import static stub.server.Handler.fail;
import static stub.server.Handler.fen;
import static stub.server.Handler.ok;
import static stub.server.Handler.text;

/**
 * Part of the shop server stand-in (see ShopServer): the cart, delivery addresses and order
 * creation. A cart (Store.carts, filled by shop/addGoods) is a list of stores in the shape the app
 * reads (bean.ShopCartListBean's entries): {id, businessName, merchantCode, shopCode, productList:
 * [{merchantId (the product id), couponName, title, currentPrice (fen), productImg, cartSum,
 * productType, shopCode}]}. An order (Store.orders) carries the fields of bean.AllOrderBean.DataBean
 * and bean.OrderDetailBean.DataBean, its goods both as productList and as indentList. Codes: "0"
 * success, "101" no such cart line, address or product, "102" more than the stock, "105" token.
 */
final class CartApi {

    /** Order status of a new order: waiting for payment (the app lists "0" under 待付款, "1" under 待发货). */
    static final String WAIT_PAY = "0";

    /** The users' delivery addresses, oldest first. */
    static final class Addresses {
        final Map<Long, List<JsonObject>> byUser = new HashMap<>();

        Addresses(Store s) {
        }

        List<JsonObject> of(Store.User user) {
            return byUser.computeIfAbsent(user.id, id -> new ArrayList<>());
        }
    }

    private CartApi() {
    }

    static void register() {
        ShopServer.route("shop/selectGoods", CartApi::selectGoods);
        ShopServer.route("shop/editGoods", CartApi::editGoods);
        ShopServer.route("shop/delGoods", CartApi::delGoods);
        ShopServer.route("shop/delIndent", CartApi::delIndent);
        ShopServer.route("shop/showLocation", CartApi::showLocation);
        ShopServer.route("shop/addLocation", CartApi::addLocation);
        ShopServer.route("shop/modifyCheckedLocation", CartApi::modifyLocation);
        ShopServer.route("shop/deleteLocation", CartApi::deleteLocation);
        ShopServer.route("shop/addIndent", CartApi::addIndent);
    }

    static JsonArray cartOf(Store s, Store.User user) {
        return s.carts.computeIfAbsent(user.id, id -> new JsonArray());
    }

    /** pageNumber, pageSize: one page of the cart's stores; productCount counts all its goods. */
    static JsonObject selectGoods(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonArray cart = cartOf(s, user);
        int size = r.str("pageSize") == null ? 20 : Integer.parseInt(r.need("pageSize"));
        int page = r.str("pageNumber") == null ? 1 : Integer.parseInt(r.need("pageNumber"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < cart.size() && i < page * size; i++) {
            data.add(cart.get(i).deepCopy());
        }
        int count = 0;
        for (JsonElement store : cart) {
            count += store.getAsJsonObject().getAsJsonArray("productList").size();
        }
        JsonObject reply = ok(data);
        reply.addProperty("productCount", count);
        return reply;
    }

    /** merchantId (a product in the cart), cartSum: its new quantity, within the product's stock. */
    static JsonObject editGoods(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String productId = r.need("merchantId");
        int sum = Integer.parseInt(r.need("cartSum"));
        for (JsonElement store : cartOf(s, user)) {
            for (JsonElement line : store.getAsJsonObject().getAsJsonArray("productList")) {
                JsonObject goods = line.getAsJsonObject();
                if (goods.get("merchantId").getAsString().equals(productId)) {
                    JsonObject product = product(s, productId);
                    if (product != null && product.has("productNum") && sum > product.get("productNum").getAsInt()) {
                        return fail("102", "库存不足");
                    }
                    goods.addProperty("cartSum", sum);
                    return ok();
                }
            }
        }
        return fail("101", "购物车中没有该商品");
    }

    /** cartList [{merchantId, ...}] or merchantIds "a,b": removes those goods; a store left empty goes too. */
    static JsonObject delGoods(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        Set<String> ids = new HashSet<>();
        JsonElement list = r.params.get("cartList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement item : list.getAsJsonArray()) {
                ids.add(item.getAsJsonObject().get("merchantId").getAsString());
            }
        } else {
            ids.addAll(split(r.need("merchantIds")));
        }
        Iterator<JsonElement> stores = cartOf(s, user).iterator();
        while (stores.hasNext()) {
            JsonArray goods = stores.next().getAsJsonObject().getAsJsonArray("productList");
            Iterator<JsonElement> lines = goods.iterator();
            while (lines.hasNext()) {
                if (ids.contains(lines.next().getAsJsonObject().get("merchantId").getAsString())) {
                    lines.remove();
                }
            }
            if (goods.size() == 0) {
                stores.remove();
            }
        }
        return ok();
    }

    /** uiIds "a,b": removes the user's cart stores and orders with those ids. */
    static JsonObject delIndent(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        Set<String> ids = new HashSet<>(split(r.need("uiIds")));
        Iterator<JsonElement> stores = cartOf(s, user).iterator();
        while (stores.hasNext()) {
            if (ids.contains(stores.next().getAsJsonObject().get("id").getAsString())) {
                stores.remove();
            }
        }
        s.orders.removeIf(o -> o.get("userId").getAsLong() == user.id && ids.contains(o.get("uiId").getAsString()));
        return ok();
    }

    /** The user's addresses {id, connector, mobile, location, locationDetail, postalcode, status ("1" default)}. */
    static JsonObject showLocation(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonArray data = new JsonArray();
        for (JsonObject address : s.part(Addresses.class, Addresses::new).of(user)) {
            data.add(address.deepCopy());
        }
        return ok(data);
    }

    /** connector, mobile, location, locationDetail, postalcode, status: a new address; "1" makes it the default. */
    static JsonObject addLocation(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject address = new JsonObject();
        address.addProperty("id", s.newId());
        fill(address, r, s.part(Addresses.class, Addresses::new).of(user));
        s.part(Addresses.class, Addresses::new).of(user).add(address);
        return ok();
    }

    /** id and the fields of addLocation: changes that address. */
    static JsonObject modifyLocation(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        List<JsonObject> addresses = s.part(Addresses.class, Addresses::new).of(user);
        JsonObject address = find(addresses, r.need("id"));
        if (address == null) {
            return fail("101", "地址不存在");
        }
        fill(address, r, addresses);
        return ok();
    }

    /** id: deletes that address. */
    static JsonObject deleteLocation(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        List<JsonObject> addresses = s.part(Addresses.class, Addresses::new).of(user);
        JsonObject address = find(addresses, r.need("id"));
        if (address == null) {
            return fail("101", "地址不存在");
        }
        addresses.remove(address);
        return ok();
    }

    private static void fill(JsonObject address, Request r, List<JsonObject> all) {
        address.addProperty("connector", r.need("connector"));
        address.addProperty("mobile", r.need("mobile"));
        address.addProperty("location", r.need("location"));
        address.addProperty("locationDetail", r.need("locationDetail"));
        address.addProperty("postalcode", r.str("postalcode") == null ? "" : r.str("postalcode"));
        int status = "1".equals(r.str("status")) ? 1 : 0;
        if (status == 1) {
            for (JsonObject other : all) {
                other.addProperty("status", 0);
            }
        }
        address.addProperty("status", status);
    }

    private static JsonObject find(List<JsonObject> addresses, String id) {
        for (JsonObject address : addresses) {
            if (address.get("id").getAsString().equals(id)) {
                return address;
            }
        }
        return null;
    }

    /**
     * connector, location, mobile (none for a voucher order), merchantList [{merchantCode, shopCode,
     * message, productList [{id, productNum or couponNum, productType, mcid}]}]: one order per store,
     * waiting for payment, priced from the stored products (a voucher, given by mcid: from the
     * shop's offer). data.orderNumbers: the new order numbers, comma-joined.
     */
    static JsonObject addIndent(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonElement merchantList = r.params.get("merchantList");
        if (merchantList == null || !merchantList.isJsonArray() || merchantList.getAsJsonArray().size() == 0) {
            throw new Request.Missing("merchantList");
        }
        List<JsonObject> made = new ArrayList<>();
        for (JsonElement entry : merchantList.getAsJsonArray()) {
            JsonObject order = order(r, s, user, entry.getAsJsonObject());
            if (order == null) {
                return fail("101", "商品不存在");
            }
            made.add(order);
        }
        StringBuilder numbers = new StringBuilder();
        for (JsonObject order : made) {
            s.orders.add(order);
            numbers.append(numbers.length() == 0 ? "" : ",").append(order.get("orderNumber").getAsString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNumbers", numbers.toString());
        return ok(data);
    }

    /** One store's order, or null when a product in it is unknown. */
    private static JsonObject order(Request r, Store s, Store.User user, JsonObject entry) {
        JsonObject merchant = merchant(s, text(entry, "merchantCode"), text(entry, "shopCode"));
        JsonArray goods = new JsonArray();
        long total = 0;
        JsonArray products = entry.has("productList") ? entry.getAsJsonArray("productList") : new JsonArray();
        for (JsonElement line : products) {
            JsonObject wanted = line.getAsJsonObject();
            JsonObject coupon = coupon(s, text(wanted, "mcid"));
            JsonObject product = product(s, text(wanted, "id"));
            if (coupon == null && product == null) {
                return null;
            }
            String num = !text(wanted, "productNum").isEmpty() ? text(wanted, "productNum") : text(wanted, "couponNum");
            int count = num.isEmpty() ? 1 : Integer.parseInt(num);
            JsonObject item = new JsonObject();
            long price;
            if (coupon != null) {
                // a voucher bought through an order: priced and named by the shop's offer
                price = Long.parseLong(text(coupon, "currentPrice"));
                item.addProperty("merchantId", coupon.get("merchantId").getAsInt());
                item.addProperty("mcId", coupon.get("mcId").getAsInt());
                item.addProperty("couponId", coupon.get("mcId").getAsInt());
                item.addProperty("merchantTitle", text(coupon, "couponName"));
                item.addProperty("couponName", text(coupon, "couponName"));
                item.addProperty("couponType", text(coupon, "couponType"));
                item.addProperty("merchantPrice", text(coupon, "originalCost"));
                for (String key : new String[] {"useTime", "useRange", "useRule", "unusableDate"}) {
                    item.addProperty(key, text(coupon, key));
                }
                item.addProperty("startDate", coupon.get("startTime").getAsLong());
                item.addProperty("endDate", coupon.get("endTime").getAsLong());
                item.addProperty("productImg", "");
            } else {
                price = fen(product, "price");
                item.addProperty("merchantId", product.get("id").getAsInt());
                item.addProperty("merchantTitle", text(product, "merchantTitle"));
                item.addProperty("couponName", text(product, "merchantTitle"));
                item.addProperty("merchantPrice", String.valueOf(price));
                item.addProperty("productImg", text(product, "productImg"));
            }
            total += price * count;
            item.addProperty("currentPrice", String.valueOf(price));
            item.addProperty("merchantNum", String.valueOf(count));
            item.addProperty("couponNum", String.valueOf(count));
            item.addProperty("productType", !text(wanted, "productType").isEmpty() ? text(wanted, "productType")
                    : coupon != null ? text(coupon, "productType") : text(product, "productType"));
            item.addProperty("shopCode", text(entry, "shopCode"));
            item.addProperty("comCount", "0");
            item.add("commentImgs", new JsonArray());
            goods.add(item);
        }
        long id = s.newId();
        long now = System.currentTimeMillis();
        JsonObject order = new JsonObject();
        order.addProperty("uiId", id);
        order.addProperty("orderId", String.valueOf(id));
        order.addProperty("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
        order.addProperty("uuid", String.valueOf(id));
        order.addProperty("userId", user.id);
        order.addProperty("orderStatus", WAIT_PAY);
        order.addProperty("returnStatus", "0");
        order.addProperty("backStatus", "0");
        order.addProperty("orderTime", now);
        order.addProperty("payTime", 0);
        order.addProperty("deliveryTime", 0);
        order.addProperty("confirmTime", 0);
        order.addProperty("extendTime", 0);
        order.addProperty("payType", "");
        order.addProperty("connector", r.str("connector") == null ? "" : r.str("connector"));
        order.addProperty("mobile", r.str("mobile") == null ? "" : r.str("mobile"));
        order.addProperty("location", r.str("location") == null ? "" : r.str("location"));
        order.addProperty("message", text(entry, "message"));
        order.addProperty("merchantCode", text(entry, "merchantCode"));
        order.addProperty("shopCode", text(entry, "shopCode"));
        order.addProperty("shopName", merchant == null ? "" : text(merchant, "shopName"));
        order.addProperty("businessName", merchant == null ? "" : text(merchant, "shopName"));
        order.addProperty("totalPrices", String.valueOf(total));
        if (merchant != null) {
            JsonObject info = new JsonObject();
            info.addProperty("id", merchant.get("merchantId").getAsInt());
            info.addProperty("merchantCode", text(merchant, "merchantCode"));
            info.addProperty("merchantName", text(merchant, "shopName"));
            info.addProperty("businessName", text(merchant, "shopName"));
            info.addProperty("merchantAddress", text(merchant, "merchantAddress"));
            info.addProperty("merchantPhone", text(merchant, "merchantPhone"));
            info.addProperty("merchantImage", text(merchant, "merchantImage"));
            order.add("merchantInfo", info);
            JsonObject shop = new JsonObject();
            shop.addProperty("shopCode", text(merchant, "shopCode"));
            shop.addProperty("shopName", text(merchant, "shopName"));
            shop.addProperty("shopAddress", text(merchant, "merchantAddress"));
            shop.addProperty("shopTel", text(merchant, "merchantPhone"));
            shop.addProperty("merchantImage", text(merchant, "merchantImage"));
            order.add("merchantShop", shop);
        }
        order.add("productList", goods);
        order.add("indentList", goods.deepCopy());
        return order;
    }

    static JsonObject product(Store s, String id) {
        for (JsonElement e : s.products) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The shop's voucher offer with that mcId, or null. */
    private static JsonObject coupon(Store s, String mcId) {
        for (JsonElement e : s.coupons) {
            if (e.getAsJsonObject().get("mcId").getAsString().equals(mcId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The seeded merchant with that merchant code, else that shop code, or null. */
    private static JsonObject merchant(Store s, String merchantCode, String shopCode) {
        for (JsonElement e : s.merchants) {
            if (text(e.getAsJsonObject(), "merchantCode").equals(merchantCode)) {
                return e.getAsJsonObject();
            }
        }
        for (JsonElement e : s.merchants) {
            if (text(e.getAsJsonObject(), "shopCode").equals(shopCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }
}
