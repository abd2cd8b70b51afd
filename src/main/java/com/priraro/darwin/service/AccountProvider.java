/*
 * Process-wide cache of the current UserAccount. getAccount loads it from a fresh AccountService
 * on first use or when the application context has changed, and AccountService.refresh pushes each
 * new snapshot in through setAccount. Both methods are synchronized, so a load and a refresh never
 * interleave.
 */
package com.priraro.darwin.service;

import android.content.Context;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.model.UserAccount;

/**
 * Hands out the current account, loaded once from AccountService and reloaded by its refresh().
 */
public class AccountProvider {

    private static final AccountProvider INSTANCE = new AccountProvider();

    private UserAccount account;
    /**
     * The application context the cached account was loaded for, compared by identity to notice a
     * new application.
     */
    private Context accountContext;

    public static AccountProvider getInstance() {
        return INSTANCE;
    }

    public synchronized UserAccount getAccount() {
        // A new application (as each test starts) has its own stored account.
        if (account == null || accountContext != MainApplication.getAppContext()) {
            accountContext = MainApplication.getAppContext();
            account = getAccountService().getAccount();
        }
        return account;
    }

    /**
     * Package-private, called from AccountService.refresh. It records the current context so that
     * the next getAccount does not reload at once.
     */
    synchronized void setAccount(UserAccount account) {
        this.account = account;
        this.accountContext = MainApplication.getAppContext();
    }

    /**
     * Builds a new AccountService on every call. All of them read and write the same "account"
     * preferences.
     */
    public AccountService getAccountService() {
        return new AccountService(MainApplication.getAppContext());
    }
}
