/*
 * React Native module that reports audio playback to a Conviva adapter. updatePlayback turns the
 * map sent from JavaScript into Conviva and econ metadata, ends the running session if the article
 * has changed, then starts a session and remembers the article id. stopPlayer ends the session and
 * clears that id, so the next updatePlayback has no earlier session to end. The only state shared
 * between the two calls is lastPlayedArticleId.
 */
package com.priraro.darwin.conviva

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import timber.log.Timber
import conviva.ConvivaAdapter

class ConvivaManager(
    context: ReactApplicationContext,
    private val convivaAdapter: ConvivaAdapter
) : ReactContextBaseJavaModule(context) {

    /**
     * Null means no article is being tracked. It is set after every startSession and cleared by
     * stopPlayer.
     */
    private var lastPlayedArticleId: String? = null

    companion object {
        /**
         * Divisor that turns a duration in milliseconds into whole seconds; integer division
         * truncates, e.g. 90500 becomes 90.
         */
        private const val ONE_SECOND = 1000
    }

    override fun getName(): String = "ConvivaManager"

    @ReactMethod
    fun stopPlayer() {
        lastPlayedArticleId = null
        convivaAdapter.endSession()
    }

    @ReactMethod
    fun updatePlayback(newContentInfo: ReadableMap) {
        val contentInfo = HashMap<String, Any?>()

        // A null value becomes an empty string, so the comparison below treats it as the id "".
        val articleId = newContentInfo.getString("articleId") ?: ""
        val articleTitle = newContentInfo.getString("title") ?: ""
        val duration = newContentInfo.getInt("duration") / ONE_SECOND
        val streamUrl = newContentInfo.getString("url") ?: ""
        val correlationId = newContentInfo.getString("correlationId") ?: ""
        val collectionId = newContentInfo.getString("collectionId") ?: ""
        val cdnProvider = newContentInfo.getString("cdnProvider") ?: ""
        val isStream = newContentInfo.getBoolean("isStream")
        val customerId = newContentInfo.getString("customerId") ?: ""

        with(contentInfo) {
            put("Conviva.playerName", "Espresso App Android")
            put("Conviva.viewerId", correlationId)
            // Example: articleId "a1" and title "News" give "[a1] News".
            put("Conviva.assetName", "[$articleId] $articleTitle")
            put("Conviva.streamUrl", streamUrl)
            put("Conviva.duration", duration)
            put("Conviva.isLive", false)
            put("econ.articleId", articleId)
            put("econ.collectionId", collectionId)
            put("econ.cdnProvider", cdnProvider)
            put("econ.isStream", isStream)
            put("econ.customerId", customerId)
        }

        Timber.d("Player analytics - updatePlayback audio")

        // A different article ends the running session before the new one starts
        if (lastPlayedArticleId != null && lastPlayedArticleId != articleId) {
            Timber.d("Player analytics - end session before new article is played")
            convivaAdapter.endSession()
        }

        // Runs on every call. When the same article is sent again, no endSession comes before it.
        convivaAdapter.startSession(contentInfo)
        lastPlayedArticleId = articleId
    }
}
