/*
 * Three subscriber categories: two subscription sources and non-subscriber.
 */
package com.priraro.darwin.model;

public enum SubscriberType {
	ECONOMIST_DIGITAL_SUBSCRIBER,
	PLAY_STORE_SUBSCRIBER,
	NON_SUBSCRIBER
}
