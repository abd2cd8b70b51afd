/*
 * Checked exception that forwards a message, a cause, both or neither to Exception and carries no
 * further state or behaviour.
 */
package com.priraro.darwin.client;

public class UserUnknownException extends Exception {

    public UserUnknownException() {
        super();
    }

    public UserUnknownException(String detailMessage) {
        super(detailMessage);
    }

    public UserUnknownException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UserUnknownException(Throwable throwable) {
        super(throwable);
    }
}
