package cn.miveren.yhh.bank;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.util.PrefUtils;

/** Calls to the server stand-in as the logged-in user (token from the preferences), or as a shop's scanner. */
final class Server {

    private Server() {
    }

    static JsonObject post(String path, String... keysAndValues) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("token", PrefUtils.getString(RuntimeEnvironment.getApplication(), "myToken", ""));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return TestSupport.post(path, body.toString(), null);
    }

    /** A shop scanning the pay code and charging amount fen; answers the scanner's reply. */
    static JsonObject shopScans(String qrNo, String fen) throws IOException {
        return post("merchant/scanPayCode", "qrCode", qrNo, "amount", fen, "shopCode", "S0001");
    }
}
