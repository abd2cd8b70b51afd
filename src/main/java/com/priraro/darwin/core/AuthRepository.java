/*
 * Builds the two sign-in clients and exposes them. The FCX client answers the identity provider
 * lookup and code logins, while the legacy service handles e-mail and password sign-in against the
 * configured server. Each holder call builds both clients anew from the current settings.
 */
package com.priraro.darwin.core;

import android.content.Context;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.client.FcxAuthClient;
import com.priraro.darwin.client.OkHttpAuthClient;
import com.priraro.darwin.core.auth.AuthContext;
import com.priraro.darwin.model.IdentityProvider;
import com.priraro.darwin.provider.OkHttpClientFactory;
import com.priraro.darwin.service.AuthService;
import com.priraro.darwin.service.LegacyAuthService;

import okhttp3.OkHttpClient;

/**
 * The two logins: the legacy e-mail and password one (AuthService) and the web (FCX) one, whose
 * identity provider lookup decides which one an e-mail uses.
 */
public class AuthRepository {

    private final FcxAuthClient fcxAuthClient;
    private final AuthService authService;

    AuthRepository(Context context) {
        // The AuthContext is used here only to read the server URL and is then handed to the
        // legacy service.
        AuthContext authContext = new AuthContext(context);
        // This client uses a plain OkHttpClient with default settings and its own Gson; it does
        // not go through the server-URL client below.
        fcxAuthClient = new FcxAuthClient(new OkHttpClient(), new com.google.gson.Gson());
        // The server URL is read once here, so a changed setting takes effect only for a
        // repository built after the change.
        authService = new LegacyAuthService(authContext,
                new OkHttpAuthClient(OkHttpClientFactory.create(authContext.getServerUrl())));
    }

    public IdentityProvider fetchIdentityProvider(String email) {
        return fcxAuthClient.fetchIdentityProvider(email);
    }

    /**
     * The FCX code exchange yields the same PurchaseInfo type as the legacy service, so callers
     * can handle both logins alike.
     */
    public AuthService.PurchaseInfo loginWithCode(String code) throws Exception {
        return fcxAuthClient.loginWithCode(code);
    }

    public AuthService getAuthService() {
        return authService;
    }

    public static class AuthRepositoryHolder {

        /** Built for the running application, whose settings say where the servers are. */
        public static AuthRepository getInstance() {
            return new AuthRepository(MainApplication.getAppContext());
        }
    }
}
