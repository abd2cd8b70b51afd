package com.priraro.darwin.model.json;

/**
 * JSON representation of an advertisement from TIM
 */
public class TimAdvert {

    /**
     * These fields have no defaults and stay null when the JSON omits them.
     */
    public String id;
    public String advertiser;
    public TimAdLogo logo;
    public TimAdBundle interactive;
    public String pubDate;
    public String unPubDate;
    public String modified;
}
