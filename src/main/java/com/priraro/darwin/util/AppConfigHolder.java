/*
 * A static holder for the config service: init stores it and get returns it. get returns null
 * until init has run, and a later init replaces the service for every caller.
 */
package com.priraro.darwin.util;

import com.priraro.darwin.service.AppConfigService;

/**
 * Keeps the config service the splash screen starts the app with.
 */
public class AppConfigHolder {

    private static AppConfigService service;

    public static void init(AppConfigService configService) {
        service = configService;
    }

    public static AppConfigService get() {
        return service;
    }
}
