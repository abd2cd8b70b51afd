/*
 * Wraps the absolute URL of an advert's interactive bundle, defaulting to empty.
 */
package com.priraro.darwin.model.json;

public class TimAdBundle {
    public String absoluteURL = "";
}
