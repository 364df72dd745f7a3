package cn.miveren.yhh.bank;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.miveren.yhh.util.PrefUtils;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Calls to the server stand-in as the logged-in user (token from the preferences), or as a shop's scanner. */
final class Server {

    private Server() {
    }

    static JsonObject post(String path, String... keysAndValues) throws IOException {
        JsonObject body = new JsonObject();
        Context context = RuntimeEnvironment.getApplication();
        body.addProperty("token", PrefUtils.getString(context, "myToken", ""));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url("https://api.example/v1/user/" + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A shop scanning the pay code and charging amount fen; answers the scanner's reply. */
    static JsonObject shopScans(String qrNo, String fen) throws IOException {
        return post("merchant/scanPayCode", "qrCode", qrNo, "amount", fen, "shopCode", "S0001");
    }
}
