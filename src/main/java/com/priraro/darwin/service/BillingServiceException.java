/*
 * Checked exception for billing failures, built from either a message or a wrapped cause.
 */
package com.priraro.darwin.service;

public class BillingServiceException extends Exception {

    public BillingServiceException(String message) {
        super(message);
    }

    public BillingServiceException(Throwable cause) {
        super(cause);
    }
}
