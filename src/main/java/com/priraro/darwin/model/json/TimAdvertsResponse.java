/*
 * Exposes the first advert of a TIM response through null-safe getters. Every getter goes through
 * getAd, so an absent or empty ads list makes each one return null and makes hasActiveAd false.
 */
package com.priraro.darwin.model.json;

import java.util.List;

/**
 * JSON representation of responses from TIM about ads
 */
public class TimAdvertsResponse {

    public List<TimAdvert> ads;

    /**
     * Only the first list entry is ever consulted; later adverts are ignored.
     */
    private TimAdvert getAd(){
        if(ads != null && ads.size() > 0){
            return ads.get(0);
        }
        return null;
    }

    public String getAdName(){
        TimAdvert advert = getAd();

        if(advert != null){
            // String.valueOf turns a null id into the text "null" rather than null, so a present
            // advert never yields a null name; getAdvertiser behaves the same way.
            return String.valueOf(advert.id);
        }

        return null;
    }

    public String getAdvertiser(){
        TimAdvert advert = getAd();

        if(advert != null){
            return String.valueOf(advert.advertiser);
        }
        return null;
    }

    public String getAdDateTo(){
        TimAdvert advert = getAd();

        if(advert != null){
            return advert.unPubDate;
        }
        return null;
    }

    public String getAdModifiedDate(){
        TimAdvert advert = getAd();

        if(advert != null){
            return advert.modified;
        }
        return null;
    }

    public String getAdLogoUrl(){
        TimAdvert advert = getAd();

        if(advert != null){
            // A missing logo or interactive bundle gives null, while a present one whose URL was
            // never set gives its empty default.
            TimAdLogo logo = advert.logo;
            if(logo != null){
                return logo.absoluteURL;
            }
        }
        return null;
    }

    public String getAdBundleUrl(){
        TimAdvert advert = getAd();

        if(advert != null){
            TimAdBundle bundle = advert.interactive;
            if(bundle != null){
                return bundle.absoluteURL;
            }
        }
        return null;
    }

    public boolean hasActiveAd(){
        return getAd() != null;
    }

}
