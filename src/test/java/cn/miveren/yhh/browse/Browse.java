package cn.miveren.yhh.browse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

import cn.miveren.yhh.TestSupport;

/** Reads what the browse screens show, and asks the shop server stand-in what they stored. */
final class Browse {

    private Browse() {
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The server's answer to a call as the logged-in user. */
    static JsonObject post(String path, String json) {
        try {
            return TestSupport.post(path, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The product as its detail screen gets it. */
    static JsonObject productDetail(String id) {
        return post("shop/productDetail", "{\"id\":\"" + id + "\"}").getAsJsonObject("data");
    }

    /** The user's cart: its stores with their goods. */
    static JsonArray cart() {
        return post("shop/selectGoods", "{\"pageNumber\":\"1\",\"pageSize\":\"20\"}").getAsJsonArray("data");
    }

    /** The user's search keywords, newest first. */
    static JsonArray searchHistory() {
        return post("shop/showSearchHistory", "{}").getAsJsonArray("data");
    }
}
