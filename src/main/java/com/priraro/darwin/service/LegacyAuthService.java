/*
 * Talks to the sign-in server's /login and /purchases/validate endpoints through OkHttpAuthClient,
 * building URLs from AuthContext's server URL. authenticate and getPurchaseInfo share the login
 * request, which also sends the device id and stores any welcome messages through AccountService;
 * validatePurchase only checks a receipt. JSON errors surface as AuthClientException or
 * PurchaseValidationException, the types the methods declare.
 */
package com.priraro.darwin.service;

import com.priraro.darwin.client.AuthClientException;
import com.priraro.darwin.client.OkHttpAuthClient;
import com.priraro.darwin.client.UserUnknownException;
import com.priraro.darwin.core.auth.AuthContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * AuthService of the legacy (e-mail and password) login on the sign-in server. A known user with
 * the right password gets the state of their subscription; the server's welcome messages are kept
 * for the splash screen.
 */
public class LegacyAuthService implements AuthService {

    private final AuthContext authContext;
    private final OkHttpAuthClient client;

    public LegacyAuthService(AuthContext authContext, OkHttpAuthClient client) {
        this.authContext = authContext;
        this.client = client;
    }

    @Override
    public ValidationResult authenticate(String username, String password, Long userId, String token)
            throws UserUnknownException, AuthClientException {
        // This goes through the login with no product id and keeps only whether the purchase is
        // active. Welcome messages are still saved as a side effect.
        return new ValidationResult(getPurchaseInfo(username, password, userId, token, null).isActive());
    }

    @Override
    public Boolean validatePurchase(String receiptData, Long userId) throws PurchaseValidationException {
        try {
            // A null userId is sent as a null value, not as the text "null".
            String body = client.post(authContext.getServerUrl() + "/purchases/validate",
                    "receipt", receiptData, "user_id", userId == null ? null : userId.toString());
            // getBoolean throws JSONException when "valid" is missing or not a boolean. That
            // exception becomes a validation failure below.
            return new JSONObject(body).getBoolean("valid");
        } catch (AuthClientException | UserUnknownException | JSONException e) {
            // Client, unknown-user and parse errors all become one PurchaseValidationException,
            // which keeps the original cause.
            throw new PurchaseValidationException(e.getMessage(), e);
        }
    }

    @Override
    public PurchaseInfo getPurchaseInfo(String username, String password, Long userId, String token, String productId)
            throws UserUnknownException, AuthClientException {
        try {
            JSONObject json = new JSONObject(client.post(authContext.getServerUrl() + "/login",
                    "username", username, "password", password,
                    "user_id", userId == null ? null : userId.toString(), "token", token,
                    "product_id", productId, "device_id", authContext.getDeviceId()));
            // Welcome messages are saved before the active check, so they are kept even when the
            // login yields no active purchase. An empty array stores an empty set, and a missing
            // array leaves the stored set alone.
            JSONArray welcome = json.optJSONArray("welcome_messages");
            if (welcome != null) {
                Set<String> messages = new HashSet<>();
                for (int i = 0; i < welcome.length(); i++) {
                    messages.add(welcome.getString(i));
                }
                new AccountService(authContext.getContext()).saveWelcomeMessages(messages);
            }
            // A missing "active" field counts as false.
            if (!json.optBoolean("active")) {
                return new NoPurchaseInfo();
            }
            // "name" is required, and its absence throws JSONException. The other fields become
            // null when absent.
            return new ActivePurchaseInfo(json.getString("name"), json.optString("product_id", null),
                    json.optString("receipt", null), json.optString("subscription_id", null));
        } catch (JSONException e) {
            // Parse errors are wrapped so callers see only the exception types the method
            // declares.
            throw new AuthClientException(e);
        }
    }
}
