/*
 * Calls AuthRepository.loginWithCode in the background and reports the PurchaseInfo, or the caught
 * exception, to the listener on the main thread.
 */
package com.priraro.darwin.task;

import android.os.AsyncTask;

import com.priraro.darwin.core.AuthRepository;
import com.priraro.darwin.service.AuthService;

/**
 * Exchanges the code of the web (FCX) login callback for the user's purchase, off the main thread.
 */
public class SalesforceLoginTask extends AsyncTask<Void, Void, AuthService.PurchaseInfo> {

    private final SalesforceListener listener;
    private final AuthRepository authRepository;
    private final String code;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
     */
    private Exception error;

    public SalesforceLoginTask(SalesforceListener listener, AuthRepository authRepository, String code) {
        this.listener = listener;
        this.authRepository = authRepository;
        this.code = code;
    }

    @Override
    protected AuthService.PurchaseInfo doInBackground(Void... voids) {
        try {
            return authRepository.loginWithCode(code);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(AuthService.PurchaseInfo info) {
        if (info != null) {
            listener.onSalesforceLogin(info);
        } else {
            // Every failure, offline or not, goes to onOfflineError; a null result without an
            // exception also lands here with a null error.
            listener.onOfflineError(error);
        }
    }

    public interface SalesforceListener {
        void onSalesforceLogin(AuthService.PurchaseInfo info);

        void onOfflineError(Exception e);
    }
}
