/*
 * Maps the code "UK" to ISO "GB" and returns every other code unchanged.
 */
package com.priraro.darwin.util;

/**
 * Country codes as the country list has them: ISO 3166, so the United Kingdom is "GB", not "UK".
 */
public class CountryUtils {

    public static String normalizeCode(String countryCode) {
        // Only the exact upper-case "UK" is mapped; null and other codes are returned as they are.
        return "UK".equals(countryCode) ? "GB" : countryCode;
    }
}
