/*
 * Two advert events: shown to the user, and user left.
 */
package com.priraro.darwin.service.event;

public enum AdvertEvent {
   SHOWN_TO_USER,
   USER_LEFT
}
