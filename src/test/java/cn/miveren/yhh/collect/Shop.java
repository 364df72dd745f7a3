package cn.miveren.yhh.collect;

import com.google.gson.JsonObject;

import java.io.IOException;

import cn.miveren.yhh.TestSupport;

/** Calls at the shop server stand-in with the logged-in user's token: what the product page does, and reading what the server stored. */
final class Shop {

    private Shop() {
    }

    static JsonObject post(String path, String json) throws IOException {
        return TestSupport.post(path, json);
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
