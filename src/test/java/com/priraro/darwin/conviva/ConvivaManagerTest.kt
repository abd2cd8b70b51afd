/*
 * Drives the ConvivaManager native module the way JS calls it and watches the video analytics
 * session it feeds. Each updatePlayback with a new articleId must open a new session, and
 * stopPlayer must bring the session id back to the value it had before any playback. The session
 * id is read by a task submitted to the analytics executor and awaited with get, so each check
 * sees the value as that executor holds it.
 */
package com.priraro.darwin.conviva

import com.facebook.react.bridge.Arguments
import com.priraro.darwin.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConvivaManagerTest {
    @Test
    fun playbackUpdatesStartSwitchAndEndTheSession() {
        // Set before the React context is created, so the value is already in place when the
        // modules start.
        System.setProperty("conviva.gatewayUrl", "http://127.0.0.1:9")
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val manager = app.getReactNativeHost().getReactInstanceManager()
        manager.createReactContext()
        val module = manager.nativeModules.first { it.getName() == "ConvivaManager" } as ConvivaManager
        val analytics = app.getAppComponent().convivaAdapter().videoAnalytics!!
        fun session(): Int = analytics.convivaExecutor.submit<Int> { analytics.sessionId }.get()
        fun play(articleId: String) = module.updatePlayback(Arguments.makeNativeMap(mapOf(
            "articleId" to articleId, "title" to "The week", "duration" to 125500, "url" to "http://127.0.0.1/a.mp3",
            "correlationId" to "c-1", "collectionId" to "col", "cdnProvider" to "cdn", "isStream" to false, "customerId" to "u")))

        val none = session()
        play("a1")
        val first = session()
        assertNotEquals(none, first)
        // The asset name is the article id in brackets followed by the title: "a1" and "The week"
        // give "[a1] The week".
        assertEquals("[a1] The week", analytics.metadataInfo["Conviva.assetName"])
        play("a2")
        val second = session()
        assertNotEquals(first, second)
        module.stopPlayer()
        // Matching the id seen before the first play shows that no session is left open after
        // stopPlayer.
        assertEquals(none, session())
    }
}
