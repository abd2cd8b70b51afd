/*
 * Checked exception that carries only a wrapped cause.
 */
package com.priraro.darwin.service;

public class DownloadRemoteConfigFailedException extends Exception {
   public DownloadRemoteConfigFailedException(Throwable t) {
      super(t);
   }
}
