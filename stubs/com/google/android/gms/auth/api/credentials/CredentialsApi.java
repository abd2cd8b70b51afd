// Stand-in for Play services' CredentialsApi (Smart Lock for Passwords): saves credentials in memory and returns the latest one.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

public class CredentialsApi {

    private static final Map<String, Credential> saved = new LinkedHashMap<>();

    public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
        Credential found = null;
        synchronized (saved) {
            // With several saved credentials, the one saved last wins here. Play services instead
            // answers RESOLUTION_REQUIRED so that the user picks one.
            for (Credential credential : saved.values()) {
                if (credential.getPassword() != null || !request.isPasswordLoginSupported()) {
                    found = credential;
                }
            }
        }
        final Credential credential = client.isConnected() ? found : null;
        final Status status = new Status(credential != null ? CommonStatusCodes.SUCCESS
                : client.isConnected() ? CommonStatusCodes.SIGN_IN_REQUIRED : CommonStatusCodes.API_NOT_CONNECTED);
        return new PendingResult<CredentialRequestResult>(new CredentialRequestResult() {
            @Override
            public Credential getCredential() {
                return credential;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
        synchronized (saved) {
            saved.remove(credential.getId());
            saved.put(credential.getId(), credential);
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
