/*
 * Holds an advert with its logo URL, HTML URL and last-modified date string as one serializable
 * value. Equality compares the advert, the logo URL and the HTML URL but not the date. The hash
 * uses the advert alone, which stays consistent with equals because equal bundles always share an
 * equal advert.
 */
package com.priraro.darwin.model;

import android.text.TextUtils;

import com.priraro.darwin.model.card.Advert;

import java.io.Serializable;

public class AdvertBundle implements Serializable {

    private static final long serialVersionUID = 4217918232288345111L;

    private String logoUrl;
    private final Advert advert;
    private final String lastModifiedDate;
    private String htmlUrl;

    public AdvertBundle(String logoUrl, String htmlUrl, Advert advert, String lastModifiedDate) {
        this.logoUrl = logoUrl;
        this.advert = advert;
        this.htmlUrl = htmlUrl;
        this.lastModifiedDate = lastModifiedDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdvertBundle that = (AdvertBundle) o;

        if (advert != null ? !advert.equals(that.advert) : that.advert != null) return false;
        if (logoUrl != null ? !logoUrl.equals(that.logoUrl) : that.logoUrl != null) return false;
        return htmlUrl != null ? htmlUrl.equals(that.htmlUrl) : that.htmlUrl == null;
    }

    public Advert getAdvert() {
        return advert;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this is true only for a non-empty
     * logo URL.
     */
    public boolean hasLogo() {
        return !TextUtils.isEmpty(logoUrl);
    }

    @Override
    public int hashCode() {
        // A null advert hashes to 0, matching equals, where two null adverts count as equal.
        return advert != null ? advert.hashCode() : 0;
    }
}
