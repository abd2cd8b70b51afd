/*
 * post builds a URL-encoded form from name and value pairs, sends it synchronously with the given
 * client, and returns the response text.
 */
package com.priraro.darwin.client;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts forms to the sign-in server. A 404 means the server knows no such user; any other failure,
 * including no connection, is an AuthClientException carrying the server's text.
 */
public class OkHttpAuthClient {

    private final OkHttpClient httpClient;

    public OkHttpAuthClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /** fields are name, value pairs. */
    public String post(String url, String... fields) throws AuthClientException, UserUnknownException {
        FormBody.Builder form = new FormBody.Builder();
        // Pairs are read two at a time: an odd last name is dropped, and a pair with a null value
        // is left out. For example, ("a", "1", "b", null, "c") sends only a=1.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                form.add(fields[i], fields[i + 1]);
            }
        }
        // execute blocks the calling thread, so post must not run on the main thread;
        // try-with-resources closes the response on every path.
        try (Response response = httpClient.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            // The body is read before the status checks so that either exception can carry the
            // server's text; a null body becomes empty text.
            String body = response.body() != null ? response.body().string() : "";
            if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new UserUnknownException(body);
            }
            // Any status outside 200 to 299, other than the 404 above, ends here.
            if (!response.isSuccessful()) {
                throw new AuthClientException(body);
            }
            return body;
        } catch (IOException e) {
            // Connection and read failures are wrapped in AuthClientException as well.
            throw new AuthClientException(e);
        }
    }
}
