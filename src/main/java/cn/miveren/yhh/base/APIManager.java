package cn.miveren.yhh.base;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Sets up the HTTP client every request of the app goes through.
 */
public class APIManager {

    private static final long TIMEOUT_SECONDS = 15;

    /**
     * Builds the OkHttp client (HTTPS checked against the platform's trusted certificates) and
     * hands it to OkHttpUtils.
     */
    public static void CheckOkhttps() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(client);
    }
}
