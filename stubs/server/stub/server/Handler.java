package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the shop server stand-in (see ShopServer): one endpoint. It answers with the JSON object
 * the app parses, {"code":"0","msg":...,"data":...} on success. Handlers run one at a time.
 */
interface Handler {

    JsonObject handle(Request req, Store store);

    /** Success with no data. */
    static JsonObject ok() {
        return fail("0", "成功");
    }

    /** Success carrying data (an object or an array). */
    static JsonObject ok(JsonElement data) {
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    /** A reply with the given code and message; the app branches on the code. */
    static JsonObject fail(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** Answer for a missing or unknown token ("105": the app shows "验证失败"). */
    static JsonObject badToken() {
        return fail("105", "验证失败，请重新登录");
    }

    /** Key of an HTML page in a reply; ShopServer sends such a reply as the page alone. */
    String PAGE = "\u0000page";

    /** A reply that is a plain HTML page with the title and one line of text. */
    static JsonObject page(String title, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty(PAGE, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><p>" + text + "</p></body></html>");
        return reply;
    }

    /** A field as text, "" when absent or null. */
    static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** A whole-number field, 0 when absent. */
    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** A seeded price in yuan as fen, the unit the app shows through AmountUtils.changeF2YI. */
    static long fen(JsonObject o, String key) {
        return o.has(key) ? Math.round(o.get(key).getAsDouble() * 100) : 0;
    }

    /** The page pageNumber (from 1) of pageSize (20 when absent) items. */
    static List<JsonObject> page(Request r, List<JsonObject> all) {
        String size = r.str("pageSize");
        String number = r.str("pageNumber");
        int perPage = size == null || size.trim().isEmpty() ? 20 : Math.max(1, Integer.parseInt(size.trim()));
        int pageNo = number == null || number.trim().isEmpty() ? 1 : Math.max(1, Integer.parseInt(number.trim()));
        int from = Math.min(all.size(), (pageNo - 1) * perPage);
        return all.subList(from, Math.min(all.size(), from + perPage));
    }

    /** (latitude "lot", longitude "lon") when both are sent as numbers, else null. */
    static double[] position(Request r) {
        String lat = r.str("lot");
        String lon = r.str("lon");
        if (lat == null || lon == null) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle metres from here to a place with "lat" and "lon"; one without them counts as furthest. */
    static double distance(double[] here, JsonObject place) {
        if (text(place, "lat").trim().isEmpty() || text(place, "lon").trim().isEmpty()) {
            return Double.MAX_VALUE;
        }
        double lat = Double.parseDouble(text(place, "lat"));
        double lon = Double.parseDouble(text(place, "lon"));
        double dLat = Math.toRadians(lat - here[0]);
        double dLon = Math.toRadians(lon - here[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(here[0]))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
