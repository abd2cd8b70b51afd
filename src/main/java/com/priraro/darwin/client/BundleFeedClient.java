/*
 * Fetches content over HTTP with OkHttp, wrapping each call in Firebase Performance monitoring and
 * reporting failures to Crittercism. openIssueReader builds an issue URL from the base URL and a
 * date and passes it to fetchIfModified. That method sends a conditional GET using the
 * Last-Modified value held in the shared ConfigRefresher singleton and stores the new value after
 * each success. fetchUrl does a plain GET with no conditional header and stores nothing. Both
 * return a character stream of the body, return null on IOException, and throw the nested
 * Exception for other unsuccessful codes.
 */
package com.priraro.darwin.client;

import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.content.store.ConfigRefresher;
import com.priraro.darwin.data.HttpClientFactory;
import com.priraro.darwin.service.AppConfigService;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BundleFeedClient {
    private final URL url;
    private final OkHttpClient httpClient;
    private final ConfigRefresher modifiedSinceStore;

    public BundleFeedClient(URL url) {
        AppConfigService appConfigService = new AppConfigService(MainApplication.getAppContext());
        this.url = url;
        httpClient = HttpClientFactory.create(appConfigService.getConfig().getHttpClientConfig());
        modifiedSinceStore = ConfigRefresher.getInstance();
    }

    private Request buildRequest(String requestUrl) {
        Request.Builder builder = new Request.Builder().url(requestUrl).get();
        // One stored value serves every URL, so a success for one issue date sets the
        // If-Modified-Since header sent for the next date too.
        String lastModified = modifiedSinceStore.getLastModified();
        if (lastModified != null) {
            builder.header("If-Modified-Since", lastModified);
        }
        return builder.build();
    }

    private void storeLastModified(Response response) {
        // If the response has no Last-Modified header, header() returns null and that null is what
        // gets stored.
        modifiedSinceStore.setLastModified(response.header("Last-Modified"));
    }

    public Reader openIssueReader(String issueDate) throws Exception, MalformedURLException {
        URL issueUrl;
        // With base URL U and date D the request goes to U/issue/D/json, with the date string
        // inserted exactly as given.
        issueUrl = new URL(url + "/issue/" + issueDate + "/json");
        return fetchIfModified(issueUrl);
    }

    public Reader fetchIfModified(URL requestUrl) throws Exception {
        Request request = buildRequest(requestUrl.toString());
        String method = request.method();
        Response response;
        if (method != null && method.length() > 0) {
            try {
                Call call = httpClient.newCall(request);
                response = FirebasePerfOkHttpClient.execute(call);

                if (response.isSuccessful()) {
                    storeLastModified(response);
                    ResponseBody body = response.body();
                    // The response stays open behind the returned reader, so the caller owns the
                    // reader and must close it.
                    return body.charStream();
                } else if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED
                        || response.code() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    // No problem here
                    response.close();
                    // A null result therefore stands for 304, 408 and an IOException alike, and
                    // callers cannot tell these apart.
                    return null;
                } else {
                    Crittercism.logHandledException(new Exception("Unsuccessful Request, Code:" + response.code()));
                    // There is some kind of problem so we throw the exception.
                    response.close();
                    throw new Exception("Unsuccessful Request, Code:" + response.code());
                }
            } catch (IOException e) {
                Crittercism.logHandledException(e);
                return null;
            }
        }
        return null;
    }

    public Reader fetchUrl(String requestUrl) throws Exception {
        Request request = new Request.Builder()
                .url(requestUrl)
                .build();
        request.method();
        Call call = httpClient.newCall(request);
        Response response;
        try {
            response = FirebasePerfOkHttpClient.execute(call);

            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                return body.charStream();
            } else {
                Crittercism.logHandledException(new Exception("Unsuccessful Request, Code:" + response.code()));
                response.close();
                throw new Exception("Unsuccessful Request, Code:" + response.code());
            }

        } catch (IOException e) {
            Crittercism.logHandledException(e);
            return null;
        }
    }

    /**
     * Inner, non-static class, so instances need an enclosing BundleFeedClient. Within this class
     * the name Exception refers to it rather than java.lang.Exception, including in the throws
     * clauses.
     */
    public class Exception extends java.lang.Exception {
        public Exception() {
            super();
        }

        public Exception(String detailMessage) {
            super(detailMessage);
        }

        public Exception(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public Exception(Throwable throwable) {
            super(throwable);
        }
    }
}
