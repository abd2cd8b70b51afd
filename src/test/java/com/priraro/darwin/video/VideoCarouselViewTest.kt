/*
 * Tests the React Native video carousel, the vertical player it opens, and parts of the playlist
 * and player code under Robolectric, against a PlaylistServer serving a copy of the stub playlist
 * data from a temporary folder. startServer starts the server on a free port and sets the system
 * properties for the video base URL, the API keys and the Conviva gateway before the carousel or
 * player reads them. showCarousel builds the view through its React view manager with the props JS
 * would pass, and waitFor moves the main looper clock so loading, playback and animations
 * progress. Playback requests are read from the JS calls the React context records, and Conviva
 * events from broadcast intents.
 */
package com.priraro.darwin.video

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.priraro.darwin.MainApplication
import com.priraro.darwin.R
import com.priraro.darwin.core.models.Video
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import video.viewmodel.VerticalVideoViewModel
import app.player.PlaybackEvent
import app.player.PlayerHolder
import app.video.state.PlaybackState
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.video.VideoSize
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import playlist.PlaylistServer
import java.io.File
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import java.time.Duration

/** The carousel and the vertical player as React Native shows them, against the playlist stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoCarouselViewTest {
    /**
     * The get: target puts the annotation on the getter, where JUnit looks for rules.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: PlaylistServer
    private lateinit var data: File
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * JUnit makes a new test instance per test, so every test starts with its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private lateinit var context: ThemedReactContext

    @Before
    fun startServer() {
        data = folder.newFolder("data")
        // The path is resolved against the working directory, and the copy lets tests edit
        // playlists without touching the stubs.
        File("stubs/playlist/data").copyRecursively(data)
        server = PlaylistServer(data)
        // Port 0 lets the server choose a free port; the returned base URL feeds the properties
        // below.
        val base = server.start(0)
        // Every environment gets the same key pair, so the result does not depend on which
        // environment the app chooses.
        val key = """{"api_secret_key":"sample-api-key","iap_secret_key":"sample-secret"}"""
        System.setProperty("video.baseUrl", "$base/")
        System.setProperty("video.apiKeys", """{"dev":$key,"staging":$key,"prod":$key}""")
        System.setProperty("conviva.gatewayUrl", base)
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until the condition holds; the clock moves by step (players play with it). */
    private fun waitFor(what: String, step: Long = 1, condition: () -> Boolean) {
        // At most 3000 rounds, each moving the looper clock by step milliseconds and sleeping 2 ms
        // of real time so server and worker threads can answer: step 1 allows 3 s of looper time,
        // step 10 allows 30 s.
        repeat(3000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(2)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** JS renders <VideoCarouselView> with these props; the host adds it to its root view. */
    private fun showCarousel(entitled: Boolean): VideoCarousel {
        val host = app.getReactNativeHost().getReactInstanceManager()
        // Each call creates a new React context, themed with the test's activity.
        context = ThemedReactContext(host.createReactContext(), activity)
        val manager = host.viewManagers.first { it.getName() == "VideoCarouselView" } as VideoCarouselViewManager
        val view = manager.createViewInstance(context)
        // Events to JS carry this id, which is why playbackRequests expects 7.
        view.id = 7
        // hasCoreEntitlement decides what a tap does: without it the tests see only a playback
        // request, with it the vertical player opens as well.
        manager.updateProperties(view, mapOf("playlistId" to "vertical", "contactId" to "contact-1", "clientId" to "client-1",
            "subscriptionProvider" to "store", "subscriptionId" to "sub-1", "hasCoreEntitlement" to entitled,
            "lastRefreshTimestamp" to "1"))
        activity.setContentView(view)
        return view
    }

    private fun cards(view: View) = view.findViewById<RecyclerView>(R.id.rv_video_carousel)

    private fun tapCard(view: View, index: Int) {
        // Moving the clock 250 ms lets the work the click posted to the main looper run before the
        // caller asserts.
        cards(view).findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    }

    /**
     * Each recorded call's second element holds the view id, the event name and the event's map;
     * only onPlaybackRequested calls are kept, as pairs of view id and playlistId.
     */
    private fun playbackRequests() = context.jsCalls.filter { it.second[1] == "onPlaybackRequested" }
        .map { (it.second[0] as Int) to (it.second[2] as ReadableMap).getString("playlistId") }

    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Captured when the test instance is made, so setOnline(true) can restore the network that
     * setOnline(false) removed.
     */
    private val network = connectivity.activeNetworkInfo

    private fun setOnline(online: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (online) network else null)

    @Test
    fun theCarouselLoadsItsPlaylistShowsTheCardsAndRequestsPlaybackOnATap() {
        val view = showCarousel(entitled = false)
        assertTrue(view.findViewById<View>(R.id.video_rail_binding).visibility == View.VISIBLE)
        waitFor("cards") { cards(view).isShown && cards(view).adapter!!.itemCount == 3 }
        cards(view).measure(0, 0)
        waitFor("bound cards") { cards(view).findViewHolderForAdapterPosition(1) != null }
        val second = cards(view).findViewHolderForAdapterPosition(1)!!.itemView
        // Position 1 of three cards reads "Video 2 of 3" before the title, and the two-second
        // video shows as "0:02".
        assertEquals("Video 2 of 3, Why markets fell", second.findViewById<View>(R.id.iv_video_image).contentDescription)
        assertEquals("0:02", second.findViewById<TextView>(R.id.tv_video_duration).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.video_rail_binding).visibility)
        // The server logs method, path, contact id and subscription provider for each request.
        assertEquals("GET /playback/playlists/vertical contact-1 store", server.requests[0])

        tapCard(view, 1)
        assertEquals(listOf(7 to "vertical"), playbackRequests())
        // Without entitlement the tap only requests playback; no player screen is added.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("VerticalVideoScreen"))
    }

    @Test
    fun offlineTheCarouselShowsTheErrorAndRetriesWhenTheServerIsBack() {
        // The port is kept so the new server can take the same one and the carousel's configured
        // base URL still reaches it.
        val port = server.getBaseUrl().substringAfterLast(':').toInt()
        server.stop()
        setOnline(false)
        val view = showCarousel(entitled = false)
        val error = view.findViewById<View>(R.id.error_view_binding)
        waitFor("error view") { error.visibility == View.VISIBLE }
        assertEquals("No internet connection", error.findViewById<TextView>(R.id.tv_error_title).text.toString())
        assertEquals(View.GONE, cards(view).visibility)

        server = PlaylistServer(data)
        server.start(port)
        setOnline(true)
        // Try again reloads the playlist once both the server and the network are back.
        error.findViewById<View>(R.id.tv_error_message_try_again).performClick()
        waitFor("cards after retry") { cards(view).isShown && cards(view).adapter!!.itemCount == 3 }
        assertEquals(View.GONE, error.visibility)

        // A tap while offline offers a retry that requests playback once the network is back.
        setOnline(false)
        waitFor("bound cards") { cards(view).findViewHolderForAdapterPosition(0) != null }
        tapCard(view, 0)
        // The tap while offline shows a dialog instead of requesting playback.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(listOf<Pair<Int, String?>>(), playbackRequests())
        setOnline(true)
        // The positive button retries the request once the network is back.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(7 to "vertical"), playbackRequests())
    }

    /**
     * Reads the resource id the icon's drawable was created from, which tells the play, pause and
     * volume icons apart.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Conviva reports each video event as a broadcast with this action.
     */
    private fun conviva() = shadowOf(app).broadcastIntents.filter { it.action == "com.conviva.apptracker.VIDEO_SENSOR_INTENT" }

    @Test
    fun withEntitlementTheTappedVideoPlaysInTheVerticalPlayerUntilTheLastOneEnds() {
        val view = showCarousel(entitled = true)
        waitFor("bound cards") { cards(view).findViewHolderForAdapterPosition(1) != null }
        tapCard(view, 1)
        assertEquals(listOf(7 to "vertical"), playbackRequests())
        val screens = activity.supportFragmentManager
        waitFor("player") { screens.findFragmentByTag("VerticalVideoScreen")?.view != null }
        val root = screens.findFragmentByTag("VerticalVideoScreen")!!.requireView()
        val pager = root.findViewById<ViewPager2>(R.id.pager)
        val playPause = root.findViewById<ImageView>(R.id.playPauseButton)
        val volume = root.findViewById<ImageView>(R.id.volumeButton)
        // Playing, not only asked to play: a tap while the player still buffers asks it to play again.
        waitFor("the tapped video playing") { pager.currentItem == 1 && icon(playPause) == R.drawable.ic_video_pause
            && sessions()["[v2] Why markets fell"]?.contains("c3.video.play") == true }

        // A tap while playing pauses, and the icon switches to play.
        playPause.performClick()
        waitFor("paused") { icon(playPause) == R.drawable.ic_video_play }
        val player = screens.findFragmentByTag("VerticalVideoScreen")!!.childFragmentManager.fragments.single()
        // The player's view model is shared with the child fragment, and while paused its main
        // state has the call to action turned off.
        val state = ViewModelProvider(player).get(VerticalVideoViewModel::class.java).state.value as PlaybackState.MainState
        assertEquals(false, state.isCTAEnabled)
        volume.performClick()
        waitFor("muted") { icon(volume) == R.drawable.ic_video_volume_off }
        // Resumes playback; with the clock moving 10 ms per round the video ends, the pager moves
        // on to the third video, and the screen closes after that one.
        playPause.performClick()
        waitFor("the next video", 10) { pager.currentItem == 2 }
        waitFor("closed after the last video", 10) { screens.findFragmentByTag("VerticalVideoScreen") == null }

        // Conviva got the session, its states and metrics, with the customer id and CDN host kept.
        waitFor("the last session's end", 10) { sessions()["[v3] A city under water"]?.contains("c3.video.end") == true }
        // All events for the tapped video's asset name, in the order they were broadcast.
        val first = conviva().map { it.extras!! }.filter { it.getString("an") == "[v2] Why markets fell" }
        assertEquals(listOf("c3.video.attempt", "c3.video.buffering", "c3.video.play", "c3.video.pause", "c3.video.play", "c3.video.end"),
            first.map { it.getString("name") }.filter { it != "c3.video.set_content_info" && it != "c3.video.bitrate_switch" })
        val metrics = first.map { "${it.get("newsc")}" }
        // Each event's newsc extra is compared as text, so the metrics must appear in exactly
        // these printed forms.
        assertTrue(metrics.containsAll(listOf("{br=800}", "{avgbr=600}", "{efps=10}", "{tags={econ.cdnProvider=127.0.0.1}}")))
        val tags = "${first.last { it.getString("name") == "c3.video.play" }.get("tags")}"
        assertTrue(tags, tags.contains("econ.customerId=contact-1") && tags.contains("econ.cdnProvider=127.0.0.1"))
    }

    @Test
    fun anApiErrorIsRetriedOnceWithoutTheUsersIds() {
        // Calls the playlist source directly, without the carousel.
        val source = app.videoDependencies.playlistSource()
        val error = runCatching {
            runBlocking { source.getVideoPlaylist("missing", "contact-1", "client-1", "store", "sub-1", true) }
        }.exceptionOrNull()
        assertTrue(error is HttpException)
        // The second request has an empty contact id, so the source retries once without the
        // user's ids and then lets the HttpException through.
        assertEquals(listOf("GET /playback/playlists/missing contact-1 store", "GET /playback/playlists/missing  store"),
            server.requests)
    }

    private fun sessions() = conviva().map { it.extras!! }.groupBy({ it.getString("an") }, { it.getString("name") })

    @Test
    fun thePlayerReportsTheVideoSizeItIsGiven() {
        // Wraps a real ExoPlayer and feeds the size change straight to the holder.
        val holder = PlayerHolder.create(ExoPlayer.Builder(app).build())
        holder.onVideoSizeChanged(VideoSize(320, 180))
        assertEquals(android.util.Size(320, 180), holder.videoSize)
        // The last replayed event is the newest, so the size change must also have gone out as an
        // event.
        assertEquals(PlaybackEvent.VideoResolutionChanged(320, 180), holder.events.replayCache.last())
    }

    /**
     * Parses the copied playlist, applies the edit to its data object and writes it back, so the
     * server's next answer has the change.
     */
    private fun editPlaylist(edit: JsonObject.() -> Unit) {
        val file = File(data, "playlists/vertical.json")
        val json = JsonParser.parseString(file.readText()).asJsonObject
        json.getAsJsonObject("data").edit()
        file.writeText(json.toString())
    }

    @Test
    fun aPlaylistWhoseFirstVideoHasNoUrlIsFetchedAgainAndTheCarouselFollows() {
        val sources = File(data, "playlists/vertical.json").readText()
        // The first video gets an empty sources array, so it has no URL to play.
        editPlaylist { getAsJsonArray("videos")[0].asJsonObject.add("sources", com.google.gson.JsonArray()) }
        val view = showCarousel(entitled = true)
        waitFor("bound cards") { cards(view).findViewHolderForAdapterPosition(0) != null }
        File(data, "playlists/vertical.json").writeText(sources)
        // The original is restored and its third video removed, so the second fetch returns two
        // playable videos.
        editPlaylist { getAsJsonArray("videos").remove(2) }
        // Tapping the video without a URL makes the carousel fetch the playlist again and show the
        // new two-card list; the server sees exactly two playlist requests.
        tapCard(view, 0)
        waitFor("the renewed list") { cards(view).adapter!!.itemCount == 2 }
        waitFor("bound cards") { cards(view).findViewHolderForAdapterPosition(0) != null }
        assertEquals("Video 1 of 2, The week in charts",
            cards(view).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_video_image).contentDescription)
        assertEquals(2, server.requests.count { it.startsWith("GET /playback/playlists/vertical") })
    }

    @Test
    fun aTapAfterACardIsInsertedAboveReportsTheCardsNewPosition() {
        val taps = mutableListOf<Int>()
        // The click callback records each position it reports.
        val adapter = VideoAdapter(Typeface.DEFAULT) { taps += it }
        val list = RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter }
        activity.setContentView(list)
        fun video(id: String) = Video(id, id, id, id, null, null, 2000, "", "")
        adapter.submitList(listOf(video("b")))
        waitFor("b") { list.findViewHolderForAdapterPosition(0) != null }
        // Inserting a above b moves b to position 1, so the tap must report 1, not the 0 b was
        // bound at.
        adapter.submitList(listOf(video("a"), video("b")))
        waitFor("a above b") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertEquals(listOf(1), taps)
    }

    /** Shows the vertical player with the arguments the carousel gives it, less the saved list. */
    private fun openPlayer(on: AppCompatActivity): DialogFragment {
        val screen = VerticalVideoScreenFragment().apply {
            // The carousel's arguments without the saved list, so the player must fetch the
            // playlist itself.
            arguments = bundleOf("playlist_id" to "vertical", "contact_id" to "contact-1", "client_id" to "client-1")
        }
        screen.show(on.supportFragmentManager, "VerticalVideoScreen")
        // Waits for the screen's view and for the child fragment that holds the player.
        waitFor("player") { screen.view != null && screen.childFragmentManager.fragments.isNotEmpty() }
        return screen
    }

    @Test
    fun openedWithoutASavedListThePlayerShowsTheFetchedPlaylist() {
        val screen = openPlayer(activity)
        val model = ViewModelProvider(screen.childFragmentManager.fragments.single()).get(VerticalVideoViewModel::class.java)
        // The state becomes MainState once the fetched playlist arrives, with all three videos.
        waitFor("the list") { model.state.value is PlaybackState.MainState }
        assertEquals(3, (model.state.value as PlaybackState.MainState).videos.size)
        screen.dismiss()
    }

    @Test
    fun afterARotationThePlayerIsShownOnce() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        openPlayer(controller.get())
        // Recreating the activity restores its fragments, and one back stack entry shows the
        // player was not added a second time.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = controller.get().supportFragmentManager.findFragmentByTag("VerticalVideoScreen") as DialogFragment
        assertEquals(1, screen.childFragmentManager.backStackEntryCount)
        screen.dismiss()
    }
}
