/*
 * Maps between region display names, short codes and ad slugs. Static helpers convert between
 * three display names and the codes "EU", "AP" and "US". Instance methods test the stored region
 * string against localized string resources in a fixed order to pick an ad slug or a code.
 * Unmatched input falls back to the UK slug or to "EU".
 */
package com.priraro.darwin.model;

import android.content.Context;

import com.priraro.darwin.R;

import java.util.Arrays;
import java.util.List;

public class Region {

    private final Context context;
    private final String region;
    /**
     * regionCodes and regionNames are parallel lists, so index i in one corresponds to index i in
     * the other.
     */
    public static final List<String> regionCodes = Arrays.asList("EU","AP", "US");
    public static final List<String> regionNames = Arrays.asList(Regions.EUROPE.getName(), Regions.ASIA.getName(), Regions.AMERICAS.getName());

    public Region(Context context, String region) {

        this.context = context;
        this.region = region;
    }

    /**
     * Returns null for an unknown name; a null argument throws because equals is called on it.
     */
    public static String toRegionCode(String regionName) {

        if (regionName.equals(Regions.EUROPE.getName())) {
            return "EU";
        } else if (regionName.equals(Regions.ASIA.getName())) {
            return "AP";
        } else if (regionName.equals(Regions.AMERICAS.getName())) {
            return "US";
        } else {
            return null;
        }
    }

    /**
     * Unknown codes fall back to Europe rather than null, unlike toRegionCode; a null code throws
     * from the string switch.
     */
    public static String toRegionName(String regionCode) {
        switch (regionCode)
        {
            case "EU": return Regions.EUROPE.getName();
            case "AP": return Regions.ASIA.getName();
            case "US": return Regions.AMERICAS.getName();
            default: return Regions.EUROPE.getName();
        }
    }

    /**
     * A substring test against the resource text, so a region string that appears in several
     * resources resolves to whichever is checked first.
     */
    private Boolean resourceContains(Integer resourceId, String other){
        return context.getString(resourceId).contains(other);
    }

    public String getRegionSlug() {

        // Order matters: the UK resource is tested before EU, so a region contained in both
        // resource texts yields the UK slug.
        if (resourceContains(R.string.uk_region, region)) {
            return AdRegions.UK.getValue();
        } else if (resourceContains(R.string.eu_region, region)) {
            return AdRegions.EU.getValue();
        } else if (resourceContains(R.string.mea_region, region)) {
            return AdRegions.MEA.getValue();
        } else if (resourceContains(R.string.ap_region, region)) {
            return AdRegions.AP.getValue();
        } else if (resourceContains(R.string.na_region, region)) {
            return AdRegions.NA.getValue();
        } else if (resourceContains(R.string.la_region, region)) {
            return AdRegions.LA.getValue();
        } else {
            return AdRegions.UK.getValue();
        }
    }

    public String getRegionCode() {

        // Uses the same resource order as getRegionSlug. UK, EU and MEA all collapse to "EU", NA
        // and LA to "US", and AP stays "AP".
        if (resourceContains(R.string.uk_region, region)) {
            return "EU";
        } else if (resourceContains(R.string.eu_region, region)) {
            return "EU";
        } else if (resourceContains(R.string.mea_region, region)) {
            return "EU";
        } else if (resourceContains(R.string.ap_region, region)) {
            return "AP";
        } else if (resourceContains(R.string.na_region, region)) {
            return "US";
        } else if (resourceContains(R.string.la_region, region)) {
            return "US";
        } else {
            return "EU";
        }
    }

    public enum AdRegions {
        EU("europe"),
        AP("asia-pacific"),
        LA("latin-america"),
        NA("north-america"),
        UK("united-kingdom"),
        MEA("middle-east-africa");

        private String value;

        AdRegions(String value){
            this.value = value;
        }

        /**
         * Reverse lookup from slug to constant. Unknown slugs fall back to UK, and a null slug
         * throws from the switch.
         */
        static public AdRegions adRegion(String value) {
            switch (value) {
                case "europe":
                    return EU;
                case "united-kingdom":
                    return UK;
                case "latin-america":
                    return LA;
                case "asia-pacific":
                    return AP;
                case "middle-east-africa":
                    return MEA;
                case "north-america":
                    return NA;
                default:
                    return UK;
            }
        }

        public String getValue(){
            return this.value;
        }
    }

    /**
     * Supplies the display names used by the static conversions; it is private, so callers only
     * see the name strings.
     */
    private enum Regions {

        EUROPE("Europe"),
        ASIA("Asia"),
        AMERICAS("Americas");

        private String name;

        Regions(String name){
            this.name = name;
        }

        String getName() {
            return this.name;
        }
    }
}
