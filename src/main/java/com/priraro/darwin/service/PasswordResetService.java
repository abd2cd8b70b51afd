/*
 * Posts the e-mail, the caller-supplied time and the device id to the sign-in server's reset
 * endpoint, retrying on client errors. The returned string is the server's reply on success, or
 * the message of a UserUnknownException.
 */
package com.priraro.darwin.service;

import com.priraro.darwin.client.AuthClientException;
import com.priraro.darwin.client.OkHttpAuthClient;
import com.priraro.darwin.client.UserUnknownException;
import com.priraro.darwin.core.auth.AuthContext;

/**
 * Asks the sign-in server to mail a password reset link. The answer is "OK", or the server's
 * message saying why not; no connection throws after the given number of retries.
 */
public class PasswordResetService {

    private final AuthContext authContext;
    private final OkHttpAuthClient client;
    private final int retries;

    public PasswordResetService(AuthContext authContext, OkHttpAuthClient client, int retries) {
        this.authContext = authContext;
        this.client = client;
        this.retries = retries;
    }

    public String requestReset(String email, long now) throws AuthClientException {
        // The request is tried at most retries + 1 times. With retries 2, the first two
        // AuthClientExceptions are swallowed and the third is rethrown, and a negative count
        // behaves like 0. An unknown user ends the loop at once without retrying.
        for (int attempt = 0; ; attempt++) {
            try {
                return client.post(authContext.getServerUrl() + "/password/reset", "email", email,
                        "time", String.valueOf(now), "device_id", authContext.getDeviceId());
            } catch (UserUnknownException e) {
                return e.getMessage();
            } catch (AuthClientException e) {
                if (attempt >= retries) {
                    throw e;
                }
            }
        }
    }
}
