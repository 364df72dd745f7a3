// Stand-in for com.zhy:okhttputils (not served by any registry): what every request builder
// shares (url and headers).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    private final Request.Builder headers = new Request.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        headers.addHeader(key, val);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** The OkHttp request; called when the call is executed. */
    public Request buildRequest() {
        return headers.url(url).method(method(), body()).build();
    }

    protected abstract String method();

    protected abstract okhttp3.RequestBody body();
}
