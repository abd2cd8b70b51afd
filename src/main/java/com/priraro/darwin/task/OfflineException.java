/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package com.priraro.darwin.task;

public class OfflineException extends Exception {
}
