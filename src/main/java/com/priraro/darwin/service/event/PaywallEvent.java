package com.priraro.darwin.service.event;

/**
 * Asks the card reader to show the paywall.
 */
public class PaywallEvent {
}
