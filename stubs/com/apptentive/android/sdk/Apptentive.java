// Stand-in for the Apptentive SDK: records the engaged events.
package com.apptentive.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Apptentive {

    public static final List<String> events = new ArrayList<>();

    public static synchronized boolean engage(Context context, String event) {
        events.add(event);
        return false;
    }
}
