/*
 * Declares two identity provider values, Legacy and FCX.
 */
package com.priraro.darwin.model;

public enum IdentityProvider {
    Legacy, FCX
}
