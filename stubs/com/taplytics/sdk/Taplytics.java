// Stand-in for the Taplytics SDK: keeps the user attributes it is given.
package com.taplytics.sdk;

import org.json.JSONObject;

public class Taplytics {

    public static JSONObject userAttributes;

    public static void setUserAttributes(JSONObject attributes) {
        userAttributes = attributes;
    }
}
