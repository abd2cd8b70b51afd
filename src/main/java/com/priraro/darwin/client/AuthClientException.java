/*
 * Checked exception that only passes a message, a cause, both or neither to Exception, adding no
 * state or behaviour of its own.
 */
package com.priraro.darwin.client;

public class AuthClientException extends Exception {

    public AuthClientException() {
        super();
    }

    public AuthClientException(String detailMessage) {
        super(detailMessage);
    }

    public AuthClientException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AuthClientException(Throwable throwable) {
        super(throwable);
    }
}
