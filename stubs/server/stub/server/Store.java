package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the shop server stand-in (see ShopServer): its in-memory state, seeded from
 * stubs/data/seed.json (another file through -Dstub.server.seed=..., or the class path resource
 * /seed.json). Handlers run one at a time, so nothing here locks.
 */
final class Store {

    static final long SMS_TTL = 5 * 60 * 1000L;
    static final long VERIFIED_TTL = 10 * 60 * 1000L;

    /** A user; the field names are the ones the app's beans read. */
    static final class User {
        long id;
        String mobile;
        String username;
        String realName;
        String citizenId;
        String loginPasswd;
        String payPasswd;
        String sex;
        String image;
        long createTime;
    }

    /** A bank card bound to a user. */
    static final class Card {
        long id;
        long userId;
        String bin;
        String cardNo;
        String acpToken;
    }

    /** The last SMS code made for a phone number (nothing is sent). */
    static final class Sms {
        String code;
        String tranSeq;
        long expires;
        boolean used;
    }

    /** An uploaded picture. */
    static final class Image {
        final String contentType;
        final byte[] data;

        Image(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final List<Card> cards = new ArrayList<>();
    final Map<String, Sms> sms = new HashMap<>();
    /** Phone number -> until when a passed sms/auth lets it register or reset its password. */
    final Map<String, Long> verified = new HashMap<>();
    /** Payment order id -> phone number that token/sms sent its code to. */
    final Map<String, String> orderSms = new HashMap<>();
    /** User id -> wrong old passwords in a row (login/setPasswd). */
    final Map<Long, Integer> passwordFailures = new HashMap<>();
    final Map<String, Image> images = new HashMap<>();
    /** User id -> cart lines; orders: for the shop endpoints. */
    final Map<Long, JsonArray> carts = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    /**
     * User id -> collected products, and user id -> viewed products (footprints), newest first:
     * {id, merchantId (the product id), shopCode, time}; the product's own fields are in products.
     * BrowseApi adds them (shop/saveCollection, shop/productDetail).
     */
    final Map<Long, List<JsonObject>> collections = new HashMap<>();
    final Map<Long, List<JsonObject>> footprints = new HashMap<>();
    /**
     * Product comments, oldest first: {id, merchantId (the product id), userId, contents,
     * commentImg (picture names, comma-separated), commentDate}; seeded from "comments",
     * shop/showComment (BrowseApi) lists them with the writer's username and image.
     */
    JsonArray comments;
    /** Payment records, oldest first (pay/listRecord); BankApi.record adds one per finished payment. */
    final List<JsonObject> payments = new ArrayList<>();

    /** State of one job area's endpoints (a class of its own), made on first use; reset drops it. */
    private final Map<Class<?>, Object> parts = new HashMap<>();

    <T> T part(Class<T> type, java.util.function.Function<Store, T> make) {
        return type.cast(parts.computeIfAbsent(type, t -> make.apply(this)));
    }

    JsonObject version;
    JsonArray banks;
    JsonArray categories;
    JsonArray merchants;
    JsonArray products;
    JsonArray coupons;
    /** Coupons users hold (VoucherApi; a paid voucher order adds to them through VoucherApi.grant). */
    JsonArray userCoupons;
    long nextId = 1000;

    Store() {
        JsonObject seed = loadSeed();
        version = seed.getAsJsonObject("version");
        banks = array(seed, "banks");
        categories = array(seed, "categories");
        merchants = array(seed, "merchants");
        products = array(seed, "products");
        coupons = array(seed, "coupons");
        comments = array(seed, "comments");
        userCoupons = array(seed, "userCoupons");
        for (JsonElement user : array(seed, "users")) {
            User u = gson.fromJson(user, User.class);
            users.put(u.id, u);
        }
        for (JsonElement card : array(seed, "cards")) {
            cards.add(gson.fromJson(card, Card.class));
        }
    }

    private static JsonArray array(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject loadSeed() {
        try {
            Path file = Paths.get(System.getProperty("stub.server.seed", "stubs/data/seed.json"));
            if (Files.exists(file)) {
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(in).getAsJsonObject();
                }
            }
            InputStream resource = Store.class.getResourceAsStream("/seed.json");
            if (resource == null) {
                throw new IllegalStateException("no seed: " + file.toAbsolutePath() + " nor /seed.json");
            }
            try (Reader in = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    long newId() {
        return ++nextId;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    void deleteUser(User user) {
        users.remove(user.id);
        tokens.values().removeIf(id -> id == user.id);
        cards.removeIf(c -> c.userId == user.id);
        carts.remove(user.id);
        collections.remove(user.id);
        footprints.remove(user.id);
        passwordFailures.remove(user.id);
    }

    /** The user as the app reads it (login, selectUser, register). */
    JsonObject userJson(User user) {
        return gson.toJsonTree(user).getAsJsonObject();
    }

    List<Card> cardsOf(User user) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.userId == user.id) {
                list.add(c);
            }
        }
        return list;
    }

    /** The bank whose bin is the longest prefix of the given card number or bin, or null. */
    JsonObject bankFor(String cardOrBin) {
        JsonObject best = null;
        for (JsonElement e : banks) {
            String bin = e.getAsJsonObject().get("bin").getAsString();
            if (cardOrBin.startsWith(bin)
                    && (best == null || bin.length() > best.get("bin").getAsString().length())) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    /** Makes a fresh six-digit code for the phone; tests read it through ShopServer.lastSmsCode. */
    Sms sendSms(String phone) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.tranSeq = Long.toString(System.currentTimeMillis()) + random.nextInt(1000);
        s.expires = System.currentTimeMillis() + SMS_TTL;
        sms.put(phone, s);
        return s;
    }

    /**
     * Checks a code against the last one made for the phone: "0" and the code is used up, "101"
     * wrong code, "102" none made, used, expired, or made under another tranSeq.
     */
    String checkSms(String phone, String code, String tranSeq) {
        Sms s = sms.get(phone);
        if (s == null || s.used || s.expires < System.currentTimeMillis()
                || (tranSeq != null && !tranSeq.isEmpty() && !tranSeq.equals(s.tranSeq))) {
            return "102";
        }
        if (!s.code.equals(code)) {
            return "101";
        }
        s.used = true;
        return "0";
    }

    void markVerified(String phone) {
        verified.put(phone, System.currentTimeMillis() + VERIFIED_TTL);
    }

    /** True once after a passed sms/auth for the phone, within VERIFIED_TTL. */
    boolean takeVerified(String phone) {
        Long until = verified.remove(phone);
        return until != null && until >= System.currentTimeMillis();
    }

    /** Stores an upload under a new file name and returns that name. */
    String putImage(String filename, String contentType, byte[] data) {
        String ext = "";
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0 && filename.length() - dot <= 6) {
            ext = filename.substring(dot).toLowerCase();
        }
        String name = "u" + newId() + ext;
        images.put(name, new Image(contentType, data));
        return name;
    }
}
