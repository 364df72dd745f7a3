package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
}
