// Stands in for React Native Firebase's messaging service; no JavaScript runs here, so it has no listener to hand messages or tokens to.
package io.invertase.firebase.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;

public class ReactNativeFirebaseMessagingService extends FirebaseMessagingService {
}
