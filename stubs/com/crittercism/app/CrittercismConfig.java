// Stand-in for the Crittercism SDK's configuration.
package com.crittercism.app;

public class CrittercismConfig {

    private boolean versionCodeInVersionString;

    public void setVersionCodeToBeIncludedInVersionString(boolean include) {
        versionCodeInVersionString = include;
    }
}
