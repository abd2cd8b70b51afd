// Stand-in for Play services' Auth (play-services-auth needs play-services-base, not served): the Credentials API of the sign-in service.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<Object> CREDENTIALS_API = new Api<>();

    public static final CredentialsApi CredentialsApi = new CredentialsApi();
}
