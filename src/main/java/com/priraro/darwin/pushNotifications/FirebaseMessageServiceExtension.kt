/*
 * Receives push messages and refreshed registration tokens, lets the React Native Firebase base
 * service handle each one first, and then passes the same data to PushMessageHandler with the
 * application context.
 */
package com.priraro.darwin.pushNotifications

import com.google.firebase.messaging.RemoteMessage
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingService
import push.PushMessageHandler

class FirebaseMessageServiceExtension : ReactNativeFirebaseMessagingService() {
  override fun onMessageReceived(message: RemoteMessage) {
    super.onMessageReceived(message)
    PushMessageHandler.handleMessage(applicationContext, message)
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)
    PushMessageHandler.handleNewToken(applicationContext, token)
  }
}
