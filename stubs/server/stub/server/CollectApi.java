package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.Handler.badToken;
import static stub.server.Handler.fail;
import static stub.server.Handler.ok;

/**
 * Part of the shop server stand-in (see ShopServer): deleting footprints. The footprints are
 * Store.footprints (BrowseApi's shop/productDetail adds them, MineApi's shop/showFootprint lists
 * them with each entry's id); collections are listed and deleted by MineApi and BrowseApi.
 */
final class CollectApi {

    private CollectApi() {
    }

    static void register() {
        ShopServer.route("shop/delFootprint", CollectApi::delFootprint);
    }

    /** ids: comma-separated footprint ids of the token's user, deleted; "101" and nothing deleted when one isn't there. */
    static JsonObject delFootprint(Request r, Store s) {
        Store.User user = s.userByToken(r.token());
        if (user == null) {
            return badToken();
        }
        List<JsonObject> footprints = s.footprints.getOrDefault(user.id, new ArrayList<>());
        List<JsonObject> gone = new ArrayList<>();
        for (String id : r.need("ids").split(",")) {
            JsonObject found = null;
            for (JsonObject entry : footprints) {
                if (entry.get("id").getAsString().equals(id.trim())) {
                    found = entry;
                }
            }
            if (found == null) {
                return fail("101", "足迹不存在");
            }
            gone.add(found);
        }
        footprints.removeAll(gone);
        return ok();
    }
}
