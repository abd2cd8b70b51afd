/*
 * Calls getPurchaseInfo on the AuthService of the shared AuthRepository with the e-mail, password
 * and device id, leaving the other two arguments null, and passes the outcome to the listener on
 * the main thread. Instances come only from create, since the constructor is private.
 */
package com.priraro.darwin.task;

import android.os.AsyncTask;

import com.priraro.darwin.core.AuthRepository;
import com.priraro.darwin.service.AuthService;

/**
 * Logs in with an e-mail and password on the sign-in server, off the main thread, and reports the
 * purchase found or the failure.
 */
public class LoginTask extends AsyncTask<Void, Void, AuthService.PurchaseInfo> {

    private final LoginListener listener;
    private final String email;
    private final String password;
    private final String deviceId;
    private Exception error;

    private LoginTask(LoginListener listener, String email, String password, String deviceId) {
        this.listener = listener;
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
    }

    public static LoginTask create(LoginListener listener, String email, String password, String deviceId) {
        return new LoginTask(listener, email, password, deviceId);
    }

    @Override
    protected AuthService.PurchaseInfo doInBackground(Void... voids) {
        try {
            return AuthRepository.AuthRepositoryHolder.getInstance().getAuthService()
                    .getPurchaseInfo(email, password, null, deviceId, null);
        } catch (Exception e) {
            // Kept for onPostExecute, which AsyncTask runs only after doInBackground has returned.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(AuthService.PurchaseInfo info) {
        // A null result without an exception also reaches onLoginFailed, with error still null.
        if (info != null) {
            listener.onLoginResult(email, info);
        } else {
            listener.onLoginFailed(error);
        }
    }

    public interface LoginListener {
        void onLoginResult(String email, AuthService.PurchaseInfo info);

        void onLoginFailed(Exception e);
    }
}
