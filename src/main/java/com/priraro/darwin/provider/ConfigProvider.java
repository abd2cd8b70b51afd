/*
 * Returns the AppConfigService kept in AppConfigHolder when one is set. Otherwise it builds a new
 * service on each call, which reads the same preferences but not the holder's cached config.
 */
package com.priraro.darwin.provider;

import android.content.Context;

import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.util.AppConfigHolder;

/**
 * Hands out the app's config service: the one the splash screen set up, else a new one.
 */
public class ConfigProvider {

    public static AppConfigService getInstance(Context context) {
        AppConfigService service = AppConfigHolder.get();
        return service != null ? service : new AppConfigService(context);
    }
}
