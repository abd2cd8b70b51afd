/*
 * Runs AuthRepository.fetchIdentityProvider for one e-mail in doInBackground and hands the result
 * to the listener in onPostExecute on the main thread. An exception is kept in error, written on
 * the background thread and read after it, and null is returned in its place.
 */
package com.priraro.darwin.task;

import android.os.AsyncTask;

import com.priraro.darwin.core.AuthRepository;
import com.priraro.darwin.model.IdentityProvider;

/**
 * Looks up, off the main thread, which identity provider an e-mail signs in with.
 */
public class LegacyLoginTask extends AsyncTask<Void, Void, IdentityProvider> {

    private final LegacyLoginListener listener;
    private final AuthRepository authRepository;
    private final String email;
    private Exception error;

    public LegacyLoginTask(LegacyLoginListener listener, AuthRepository authRepository, String email) {
        this.listener = listener;
        this.authRepository = authRepository;
        this.email = email;
    }

    @Override
    protected IdentityProvider doInBackground(Void... voids) {
        try {
            return authRepository.fetchIdentityProvider(email);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(IdentityProvider provider) {
        // A null provider, whether from an exception or returned by the repository, goes to
        // onUnknownError; in the second case error is null.
        if (provider != null) {
            listener.onProviderSelected(provider);
        } else {
            listener.onUnknownError(error);
        }
    }

    public interface LegacyLoginListener {
        void onProviderSelected(IdentityProvider provider);

        void onUnknownError(Exception e);
    }
}
