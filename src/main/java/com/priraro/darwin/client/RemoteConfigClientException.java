/*
 * Checked exception built from either a message or a cause, with no other state.
 */
package com.priraro.darwin.client;

public class RemoteConfigClientException extends Exception {

    public RemoteConfigClientException (String message) {
        super(message);
    }

    public RemoteConfigClientException(Throwable throwable) {
        super(throwable);
    }

}
