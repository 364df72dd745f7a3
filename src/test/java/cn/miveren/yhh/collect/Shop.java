package cn.miveren.yhh.collect;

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

/** Calls at the shop server stand-in with the logged-in user's token: what the product page does, and reading what the server stored. */
final class Shop {

    private Shop() {
    }

    static JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url("https://api.shop.example/v1/user/" + path)
                .header("token", PrefUtils.getString(RuntimeEnvironment.getApplication(), "myToken", ""))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Opens the product's page as the logged-in user (the server records a footprint). */
    static void view(int productId) throws IOException {
        post("shop/productDetail", "{\"id\":\"" + productId + "\"}");
    }

    /** Collects the product as its page does. */
    static void collect(int productId) throws IOException {
        post("shop/saveCollection", "{\"merchantIds\":\"" + productId + "\"}");
    }
}
