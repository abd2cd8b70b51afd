// Stand-in for Play services' Api (play-services-base, not served): an API a GoogleApiClient adds.
package com.google.android.gms.common.api;

public final class Api<O> {
}
