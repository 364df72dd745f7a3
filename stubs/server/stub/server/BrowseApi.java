package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Handler.badToken;
import static stub.server.Handler.distance;
import static stub.server.Handler.fail;
import static stub.server.Handler.fen;
import static stub.server.Handler.num;
import static stub.server.Handler.ok;
import static stub.server.Handler.page;
import static stub.server.Handler.position;
import static stub.server.Handler.text;

/**
 * Part of the shop server stand-in (see ShopServer): browsing. The home menu (the seed's
 * "categories": {code, name, icon, url}; those with "menu" form the scan / pay-code row), product
 * lists (recommendations, a category, a search or a shop, paged), product and shop detail,
 * comments, collections, the search history and adding to the cart. A product list entry has the
 * fields of bean.HomeBusinessRecommendBean2.DataBean: the seeded product (merchantTitle as title,
 * price in yuan as currentPrice in fen), its shop's code, label and position, the shop's coupon for
 * the product (mcoupon, {} when none) and what the token's user holds of it (coupon {id,
 * couponNum}). Codes: "0" success, "101" no such product or shop, "102" sold out or more than
 * the stock, "105" token.
 */
final class BrowseApi {

    /** The users' search keywords, newest first. */
    static final class History {
        final Map<Long, List<String>> byUser = new HashMap<>();

        History(Store s) {
        }

        List<String> of(Store.User user) {
            return byUser.computeIfAbsent(user.id, id -> new ArrayList<>());
        }
    }

    /** Where a product's detail web page is (shop/productPage). */
    static final String PAGE = "https://www.shop.example/v1/user/shop/productPage?id=";

    private BrowseApi() {
    }

    static void register() {
        ShopServer.route("shop/category", BrowseApi::category);
        ShopServer.route("shop/categoryMenu", BrowseApi::categoryMenu);
        ShopServer.route("shop/recommend", BrowseApi::recommend);
        ShopServer.route("shop/merchantProduct", BrowseApi::merchantProduct);
        ShopServer.route("shop/productDetail", BrowseApi::productDetail);
        ShopServer.route("shop/productPage", BrowseApi::productPage);
        ShopServer.route("shop/shopDetail", BrowseApi::shopDetail);
        ShopServer.route("shop/getMerchantDetail", BrowseApi::merchantDetail);
        ShopServer.route("shop/showComment", BrowseApi::showComment);
        ShopServer.route("shop/saveCollection", BrowseApi::saveCollection);
        ShopServer.route("shop/delCollection", BrowseApi::delCollection);
        ShopServer.route("shop/addGoods", BrowseApi::addGoods);
        ShopServer.route("shop/showSearchHistory", BrowseApi::showSearchHistory);
        ShopServer.route("shop/delSearchHistory", BrowseApi::delSearchHistory);
    }

    /** Whether a picture name is one the seeded products, shops or comments show. */
    static boolean seededPicture(Store s, String name) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : s.products) {
            names.add(text(e.getAsJsonObject(), "productImg"));
        }
        for (JsonElement e : s.merchants) {
            for (String key : new String[] {"merchantImage", "doorheadImg", "indoorImg"}) {
                names.add(text(e.getAsJsonObject(), key));
            }
        }
        for (JsonElement e : s.comments) {
            names.add(text(e.getAsJsonObject(), "commentImg"));
        }
        for (String list : names) {
            for (String one : list.split(",")) {
                if (one.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The home menu, in seed order: {code, name, icon, url}; the app takes the last as the search hint. */
    static JsonObject category(Request r, Store s) {
        return ok(menu(s, false));
    }

    /** The scan / pay-code row: {name, icon}. */
    static JsonObject categoryMenu(Request r, Store s) {
        return ok(menu(s, true));
    }

    /**
     * pageNumber, pageSize; lot (latitude) and lon: nearest first, else best selling first. Without
     * a token (the older home tab sends none) coupon is {} throughout.
     */
    static JsonObject recommend(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null && r.token() != null && !r.token().isEmpty()) {
            return badToken();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.products) {
            found.add(e.getAsJsonObject());
        }
        double[] here = position(r);
        if (here != null) {
            found.sort(Comparator.comparingDouble(p -> distance(here, merchant(s, p))));
        } else {
            found.sort(Comparator.comparingInt((JsonObject p) -> num(p, "sales")).reversed());
        }
        return ok(items(s, user, page(r, found)));
    }

    /**
     * Products of a category (itemCat, the menu code), a shop (shopCode) or whose title or shop
     * name holds title, in the order of flag ("1" best selling, "2" cheapest, "3" dearest first,
     * else as seeded), paged. A non-empty title goes to the user's search history.
     */
    static JsonObject merchantProduct(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        String itemCat = r.str("itemCat");
        String shopCode = r.str("shopCode");
        String title = r.str("title") == null ? "" : r.str("title").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.products) {
            JsonObject p = e.getAsJsonObject();
            JsonObject m = merchant(s, p);
            if ((isSet(itemCat) && !text(p, "categoryId").equals(itemCat))
                    || (isSet(shopCode) && !text(m, "shopCode").equals(shopCode))
                    || (!title.isEmpty() && !text(p, "merchantTitle").contains(title)
                    && !text(m, "shopName").contains(title))) {
                continue;
            }
            found.add(p);
        }
        String flag = r.str("flag");
        if ("1".equals(flag)) {
            found.sort(Comparator.comparingInt((JsonObject p) -> num(p, "sales")).reversed());
        } else if ("2".equals(flag)) {
            found.sort(Comparator.comparingLong(p -> fen(p, "price")));
        } else if ("3".equals(flag)) {
            found.sort(Comparator.comparingLong((JsonObject p) -> fen(p, "price")).reversed());
        }
        if (!title.isEmpty()) {
            List<String> history = s.part(History.class, History::new).of(user);
            history.remove(title);
            history.add(0, title);
        }
        return ok(items(s, user, page(r, found)));
    }

    /**
     * id (the product): data as bean.ProductDetailBean reads it, isCol "1" when the user collected
     * it. Viewing it puts it first in the user's footprints.
     */
    static JsonObject productDetail(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject p = product(s, r.need("id"));
        if (p == null) {
            return fail("101", "商品不存在");
        }
        JsonObject m = merchant(s, p);
        JsonObject data = new JsonObject();
        data.addProperty("id", p.get("id").getAsInt());
        data.addProperty("title", text(p, "merchantTitle"));
        data.addProperty("productImg", text(p, "productImg"));
        data.addProperty("productDetail", text(p, "detail").isEmpty() ? "" : PAGE + p.get("id").getAsInt());
        data.addProperty("merchantCode", text(m, "merchantCode"));
        data.addProperty("currentPrice", String.valueOf(fen(p, "price")));
        data.addProperty("expressFee", String.valueOf(fen(p, "expressFee")));
        data.addProperty("monthlySales", text(p, "sales"));
        data.addProperty("productNum", text(p, "productNum"));
        data.addProperty("isCol", find(list(s.collections, user), p) != null ? "1" : "0");
        JsonObject info = new JsonObject();
        info.addProperty("businessName", text(m, "shopName"));
        info.addProperty("merchantAddress", text(m, "merchantAddress"));
        data.add("info", info);
        JsonObject coupon = new JsonObject();
        JsonObject offer = offer(s, p);
        if (offer != null) {
            coupon.addProperty("couponType", text(offer, "couponType"));
            coupon.addProperty("originalCost", text(offer, "originalCost"));
        }
        data.add("coupon", coupon);
        data.add("psList", p.has("psList") ? p.get("psList").deepCopy() : new JsonArray());
        List<JsonObject> footprints = list(s.footprints, user);
        footprints.remove(find(footprints, p));
        footprints.add(0, entry(s, p));
        return ok(data);
    }

    /** id: the product's detail web page (productDetail of shop/productDetail), its title and detail text. */
    static JsonObject productPage(Request r, Store s) {
        JsonObject p = product(s, r.need("id"));
        return p == null ? Handler.page("商品不存在", "商品不存在") : Handler.page(text(p, "merchantTitle"), text(p, "detail"));
    }

    /** shopCode: the shop as bean.DianPuDetail reads it. */
    static JsonObject shopDetail(Request r, Store s) {
        if (s.userByToken(r.token()) == null) {
            return badToken();
        }
        JsonObject m = merchantBy(s, "shopCode", r.need("shopCode"));
        if (m == null) {
            return fail("101", "店铺不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("merchantImage", text(m, "merchantImage"));
        data.addProperty("doorheadImg", text(m, "doorheadImg"));
        data.addProperty("indoorImg", text(m, "indoorImg"));
        data.addProperty("shopName", text(m, "shopName"));
        data.addProperty("shopAddress", text(m, "merchantAddress"));
        data.addProperty("shopCode", text(m, "shopCode"));
        return ok(data);
    }

    /** merchantCode: the shop's name and its coupons (deList) as bean.ShopBean reads them. */
    static JsonObject merchantDetail(Request r, Store s) {
        if (s.userByToken(r.token()) == null) {
            return badToken();
        }
        JsonObject m = merchantBy(s, "merchantCode", r.need("merchantCode"));
        if (m == null) {
            return fail("101", "店铺不存在");
        }
        JsonArray deList = new JsonArray();
        for (JsonElement e : s.coupons) {
            JsonObject offer = e.getAsJsonObject();
            if (text(offer, "shopCode").equals(text(m, "shopCode"))) {
                JsonObject p = product(s, text(offer, "merchantId"));
                JsonObject item = new JsonObject();
                item.addProperty("title", p == null ? "" : text(p, "merchantTitle"));
                item.addProperty("productImg", p == null ? "" : text(p, "productImg"));
                for (String key : new String[] {"couponType", "couponName", "originalCost", "currentPrice"}) {
                    item.addProperty(key, text(offer, key));
                }
                item.addProperty("endDate", offer.get("endTime").getAsLong());
                deList.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("businessName", text(m, "shopName"));
        data.add("deList", deList);
        return ok(data);
    }

    /** merchantId (the product), pageNumber, pageSize: its comments, newest first; totalCount all of them. */
    static JsonObject showComment(Request r, Store s) {
        if (s.userByToken(r.token()) == null) {
            return badToken();
        }
        String id = r.need("merchantId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.comments) {
            if (text(e.getAsJsonObject(), "merchantId").equals(id)) {
                found.add(0, e.getAsJsonObject());
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : page(r, found)) {
            Store.User writer = s.users.get(c.get("userId").getAsLong());
            JsonObject item = new JsonObject();
            item.addProperty("username", writer == null ? "" : "1".equals(text(c, "isAnonymity")) ? "匿名用户" : writer.username);
            item.addProperty("image", writer == null ? "" : writer.image);
            item.addProperty("contents", text(c, "contents"));
            item.addProperty("commentImg", text(c, "commentImg"));
            item.addProperty("commentDate", c.get("commentDate").getAsLong());
            data.add(item);
        }
        JsonObject reply = ok(data);
        reply.addProperty("totalCount", found.size());
        return reply;
    }

    /** collectList [{merchantId, shopCode}] or merchantIds (comma-separated): collected, "101" an unknown one. */
    static JsonObject saveCollection(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        List<JsonObject> wanted = wanted(r, s);
        if (wanted == null) {
            return fail("101", "商品不存在");
        }
        List<JsonObject> collected = list(s.collections, user);
        for (JsonObject p : wanted) {
            if (find(collected, p) == null) {
                collected.add(0, entry(s, p));
            }
        }
        return ok();
    }

    /** Same parameters as saveCollection: no longer collected. */
    static JsonObject delCollection(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        List<JsonObject> wanted = wanted(r, s);
        if (wanted == null) {
            return fail("101", "商品不存在");
        }
        List<JsonObject> collected = list(s.collections, user);
        for (JsonObject p : wanted) {
            collected.remove(find(collected, p));
        }
        return ok();
    }

    /**
     * merchantId (the product), cartSum: added to the user's cart (Store.carts: stores {id,
     * businessName, merchantCode, shopCode, productList} as bean.ShopCartListBean reads them), under its shop; "102" when the cart would hold more than the stock.
     */
    static JsonObject addGoods(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonObject p = product(s, r.need("merchantId"));
        if (p == null) {
            return fail("101", "商品不存在");
        }
        int sum = Integer.parseInt(r.need("cartSum"));
        JsonObject m = merchant(s, p);
        JsonArray cart = s.carts.computeIfAbsent(user.id, id -> new JsonArray());
        JsonObject store = null;
        for (JsonElement e : cart) {
            if (text(e.getAsJsonObject(), "shopCode").equals(text(m, "shopCode"))) {
                store = e.getAsJsonObject();
            }
        }
        JsonObject line = null;
        if (store != null) {
            for (JsonElement e : store.getAsJsonArray("productList")) {
                if (text(e.getAsJsonObject(), "merchantId").equals(text(p, "id"))) {
                    line = e.getAsJsonObject();
                }
            }
        }
        int total = sum + (line == null ? 0 : line.get("cartSum").getAsInt());
        if (sum < 1 || total > num(p, "productNum")) {
            return fail("102", "库存不足");
        }
        if (store == null) {
            store = new JsonObject();
            store.addProperty("id", m.get("merchantId").getAsInt());
            store.addProperty("businessName", text(m, "shopName"));
            store.addProperty("merchantCode", text(m, "merchantCode"));
            store.addProperty("shopCode", text(m, "shopCode"));
            store.add("productList", new JsonArray());
            cart.add(store);
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("merchantId", p.get("id").getAsInt());
            line.addProperty("couponName", text(p, "merchantTitle"));
            line.addProperty("title", text(p, "merchantTitle"));
            line.addProperty("currentPrice", String.valueOf(fen(p, "price")));
            line.addProperty("productImg", text(p, "productImg"));
            line.addProperty("productType", text(p, "productType"));
            line.addProperty("shopCode", text(m, "shopCode"));
            store.getAsJsonArray("productList").add(line);
        }
        line.addProperty("cartSum", total);
        return ok();
    }

    /** The user's search keywords, newest first: [{searchField}]. */
    static JsonObject showSearchHistory(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        JsonArray data = new JsonArray();
        for (String keyword : s.part(History.class, History::new).of(user)) {
            JsonObject item = new JsonObject();
            item.addProperty("searchField", keyword);
            data.add(item);
        }
        return ok(data);
    }

    /** Forgets the user's search keywords. */
    static JsonObject delSearchHistory(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        s.part(History.class, History::new).of(user).clear();
        return ok();
    }

    private static JsonArray menu(Store s, boolean row) {
        JsonArray data = new JsonArray();
        for (JsonElement e : s.categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("menu") == row) {
                JsonObject item = new JsonObject();
                for (String key : row ? new String[] {"name", "icon"} : new String[] {"code", "name", "icon", "url"}) {
                    item.addProperty(key, text(c, key));
                }
                data.add(item);
            }
        }
        return data;
    }

    /** Products as list entries (bean.HomeBusinessRecommendBean2.DataBean). */
    private static JsonArray items(Store s, Store.User user, List<JsonObject> products) {
        JsonArray data = new JsonArray();
        for (JsonObject p : products) {
            JsonObject m = merchant(s, p);
            JsonObject item = new JsonObject();
            item.addProperty("id", p.get("id").getAsInt());
            item.addProperty("title", text(p, "merchantTitle"));
            item.addProperty("currentPrice", String.valueOf(fen(p, "price")));
            item.addProperty("sales", num(p, "sales"));
            item.addProperty("status", 1);
            item.addProperty("productNum", num(p, "productNum"));
            item.addProperty("productType", text(p, "productType"));
            item.addProperty("productImg", text(p, "productImg"));
            for (String key : new String[] {"merchantLabel", "merchantCode", "shopCode", "lat", "lon"}) {
                item.addProperty(key, text(m, key));
            }
            JsonObject coupon = new JsonObject();
            JsonObject offer = offer(s, p);
            JsonObject mcoupon = offer == null ? new JsonObject() : VoucherApi.mcoupon(offer);
            if (offer != null) {
                for (JsonElement e : s.userCoupons) {
                    JsonObject held = e.getAsJsonObject();
                    if (user != null && held.get("userId").getAsLong() == user.id && text(held, "mcId").equals(text(offer, "mcId"))) {
                        coupon.add("id", held.get("id"));
                        coupon.add("couponNum", held.get("couponNum"));
                    }
                }
            }
            item.add("mcoupon", mcoupon);
            item.add("coupon", coupon);
            data.add(item);
        }
        return data;
    }

    /** The shop's first coupon for the product, or null. */
    private static JsonObject offer(Store s, JsonObject p) {
        for (JsonElement e : s.coupons) {
            if (text(e.getAsJsonObject(), "merchantId").equals(text(p, "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The products that collectList or merchantIds name, or null when one is unknown. */
    private static List<JsonObject> wanted(Request r, Store s) {
        List<String> ids = new ArrayList<>();
        if (r.params.has("collectList") && r.params.get("collectList").isJsonArray()) {
            for (JsonElement e : r.params.getAsJsonArray("collectList")) {
                ids.add(text(e.getAsJsonObject(), "merchantId"));
            }
        } else {
            for (String id : r.need("merchantIds").split(",")) {
                ids.add(id.trim());
            }
        }
        List<JsonObject> products = new ArrayList<>();
        for (String id : ids) {
            JsonObject p = product(s, id);
            if (p == null) {
                return null;
            }
            products.add(p);
        }
        return products.isEmpty() ? null : products;
    }

    /** A collection or footprint entry for the product. */
    private static JsonObject entry(Store s, JsonObject p) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", s.newId());
        entry.addProperty("merchantId", p.get("id").getAsInt());
        entry.addProperty("shopCode", text(merchant(s, p), "shopCode"));
        entry.addProperty("time", System.currentTimeMillis());
        return entry;
    }

    private static List<JsonObject> list(Map<Long, List<JsonObject>> byUser, Store.User user) {
        return byUser.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    private static JsonObject find(List<JsonObject> entries, JsonObject p) {
        for (JsonObject entry : entries) {
            if (text(entry, "merchantId").equals(text(p, "id"))) {
                return entry;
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

    /** The product's shop ({} when the seed has none). */
    private static JsonObject merchant(Store s, JsonObject p) {
        JsonObject m = merchantBy(s, "merchantId", text(p, "merchantId"));
        return m == null ? new JsonObject() : m;
    }

    private static JsonObject merchantBy(Store s, String key, String value) {
        for (JsonElement e : s.merchants) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isSet(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
