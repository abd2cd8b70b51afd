/*
 * Builds the issue feed's OkHttpClient with fixed connect and read timeouts and an optional disk
 * cache sized from the app config.
 */
package com.priraro.darwin.data;

import com.priraro.darwin.MainApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Builds the HTTP client of the issue feed from the app config.
 */
public class HttpClientFactory {

    /**
     * The client settings of the app config: the response cache size in megabytes (0: none).
     */
    public static class Config {
        /**
         * Size in megabytes; zero or a negative value turns the cache off.
         */
        private final int cacheSize;

        public Config(int cacheSize) {
            this.cacheSize = cacheSize;
        }
    }

    public static OkHttpClient create(Config config) {
        // Connect may take up to 20 seconds and each read up to 30.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (config.cacheSize > 0) {
            // Placed in the cache folder, which the system may clear when storage runs low.
            File dir = new File(MainApplication.getAppContext().getCacheDir(), "http");
            // Long arithmetic: a size of 10 gives 10 × 1024 × 1024 = 10485760 bytes, and large
            // sizes do not overflow int.
            builder.cache(new Cache(dir, config.cacheSize * 1024L * 1024L));
        }
        return builder.build();
    }
}
