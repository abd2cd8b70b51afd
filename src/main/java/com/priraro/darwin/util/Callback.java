/*
 * Implementations receive the result in onSuccess, or the exception in onFailure.
 */
package com.priraro.darwin.util;

/**
 * Result of an asynchronous call.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
