/*
 * Wraps the absolute URL of an advert's logo, defaulting to empty.
 */
package com.priraro.darwin.model.json;

public class TimAdLogo {
    public String absoluteURL = "";
}
