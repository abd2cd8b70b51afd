/*
 * Builds an OkHttp client with 20 s connect and 30 s read timeouts. Its interceptor rewrites every
 * outgoing request's scheme, host and port to those of the given server URL.
 */
package com.priraro.darwin.provider;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the HTTP client of a server: every request goes to the scheme, host and port of the
 * server's base URL (a setting), keeping its own path.
 */
public class OkHttpClientFactory {

    public static OkHttpClient create(String serverUrl) {
        // HttpUrl.get throws IllegalArgumentException for a malformed server URL, so a bad setting
        // fails here when the client is built, not on the first call.
        final HttpUrl server = HttpUrl.get(serverUrl);
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The request's path, query and headers are kept. Any path in the server URL
                    // is not added, so a base URL with a path is reduced to its scheme, host and
                    // port.
                    HttpUrl url = request.url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
    }
}
