// Stand-in for Firebase Performance's OkHttp wrapper: runs the call and counts requests.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    public static final AtomicInteger requests = new AtomicInteger();

    public static Response execute(Call call) throws IOException {
        requests.incrementAndGet();
        return call.execute();
    }
}
