/*
 * Forwards push events to DarwinFirebaseMessagingService by starting it with an explicit intent. A
 * message goes as the intent RemoteMessage builds, and a new token goes under the messaging
 * service's own action and extra.
 */
package push

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.priraro.darwin.service.DarwinFirebaseMessagingService

/**
 * The app's own push handling after React Native Firebase's: messages and tokens go on to the
 * daily edition's messaging service, which posts the notifications and schedules the refresh.
 */
object PushMessageHandler {
  fun handleMessage(context: Context, message: RemoteMessage) {
    // setClass replaces whatever component the message intent had, so only this service receives
    // it.
    context.startService(message.toIntent().setClass(context, DarwinFirebaseMessagingService::class.java))
  }

  fun handleNewToken(context: Context, token: String) {
    context.startService(
      Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
        .setClass(context, DarwinFirebaseMessagingService::class.java)
        .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token))
  }
}
