/*
 * Holds three Android string resource ids, for a service centre's name, phone number and e-mail
 * address, rather than the texts themselves. Callers must resolve them through a Context's
 * resources to get the words to display.
 */
package com.priraro.darwin.model;

/**
 * A service centre's name, phone number and e-mail address, as string resources.
 */
public class ServiceCenterContact {

    private final int nameRes;
    private final int phoneRes;
    private final int emailRes;

    public ServiceCenterContact(int nameRes, int phoneRes, int emailRes) {
        this.nameRes = nameRes;
        this.phoneRes = phoneRes;
        this.emailRes = emailRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getPhoneRes() {
        return phoneRes;
    }

    public int getEmailRes() {
        return emailRes;
    }
}
