/*
 * Immutable snapshot of the stored login session, built by AccountService.getAccount and cached by
 * AccountProvider. Any change to the stored session needs a new instance, which
 * AccountService.refresh creates.
 */
package com.priraro.darwin.model;

/**
 * The signed-in account as stored by AccountService. Every value is null (0 free articles left
 * aside) while nobody is logged in, except the device id.
 */
public class UserAccount {

    private final String userId;
    /**
     * AccountService fills this with the same value as userId.
     */
    private final String username;
    private final String password;
    private final String accessToken;
    private final String accountId;
    private final String deviceId;
    /**
     * AccountService reports 0 here for a logged-in user or a Play subscriber. Otherwise it
     * reports the stored count, which starts at FREE_ARTICLES.
     */
    private final int freeArticlesLeft;

    public UserAccount(String userId, String username, String password, String accessToken,
                       String accountId, String deviceId, int freeArticlesLeft) {
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.accessToken = accessToken;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.freeArticlesLeft = freeArticlesLeft;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFreeArticlesLeft() {
        return freeArticlesLeft;
    }
}
