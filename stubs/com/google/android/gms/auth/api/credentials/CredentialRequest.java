// Stand-in for Play services' CredentialRequest (Smart Lock for Passwords): asks for a saved password credential.
package com.google.android.gms.auth.api.credentials;

public class CredentialRequest {

    private final boolean passwordLoginSupported;

    CredentialRequest(boolean passwordLoginSupported) {
        this.passwordLoginSupported = passwordLoginSupported;
    }

    public boolean isPasswordLoginSupported() {
        return passwordLoginSupported;
    }

    public static class Builder {

        private boolean passwordLoginSupported;

        public Builder setPasswordLoginSupported(boolean supported) {
            passwordLoginSupported = supported;
            return this;
        }

        /**
         * This builds even with password login off, while Play services throws
         * IllegalStateException when no sign-in method is asked for.
         */
        public CredentialRequest build() {
            return new CredentialRequest(passwordLoginSupported);
        }
    }
}
