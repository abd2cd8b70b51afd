/*
 * Keeps a local list of queued media sources in step with the inherited player's item list, and
 * each add, insert, move, replace and remove updates both. Items are read back from that list by
 * unwrapping each source's tag into an AudioItemHolder. The inner QueueNavigator, handed to the
 * media session connector at construction, builds the description for each window from the same
 * list. For the active window it lets notification metadata override the title, artist and
 * artwork, and it loads that artwork once in the background.
 */
package playback.queue

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import d3.i_2
import model.AudioItem
import model.AudioItemHolder
import model.NotificationMetadata
import model.PlayerConfig
import model.PlayerHandler
import model.PlayerListener
import model.PlayerNavigator
import pa.x2_2
import pa.y1_2
import tb.a0_2
import java.util.Collections
import java.util.LinkedList

class QueuePlayer(
    context: Context,
    playerConfig: PlayerConfig,
    listener: PlayerListener?,
    handler: PlayerHandler?,
) : BasePlayer(context, playerConfig, listener, handler) {

    /**
     * Mirror of the player's items, in the same order; QueueNavigator and the item getters index
     * into it by window, so it has to change together with the player.
     */
    private val queue = LinkedList<a0_2>()

    private val connector = PlayerNavigator(exoPlayer)

    init {
        mediaSessionConnector.L(QueueNavigator(mediaSession))
        mediaSessionConnector.J(true)
    }

    /**
     * Builds each window's description from queue[i]; the window counts as active when i equals
     * the player's g0 index, which is also what currentIndex returns.
     */
    private inner class QueueNavigator(mediaSession: MediaSessionCompat) : va.b_2(mediaSession) {
        override fun k(player: x2_2, i: Int): MediaDescriptionCompat {
            val active = (i == player.g0())
            val mediaSource = queue[i].b()

            // The cast fails if the source's tag is missing or is not an AudioItemHolder, so every
            // queued source has to carry one.
            val audioItem = mediaSource.w?.h as AudioItemHolder
            val audioItemValue = audioItem.audioItem

            // get hold of metadata, falling back to the audio item
            val metadata = mediaSource.z
            var title: CharSequence? = metadata.t ?: audioItemValue.title
            var subtitle: CharSequence? = metadata.w ?: audioItemValue.artist
            var artworkUri: String? = (audioItemValue.artwork ?: metadata.G)?.toString()

            // if non-null, potentially override.
            // note this is only applied to the current window
            val currentPodcast = notificationManager.notificationMetadata
            if (active && currentPodcast != null) {
                currentPodcast.title?.let { title = it }
                currentPodcast.artist?.let { subtitle = it }
                currentPodcast.artwork?.let { artworkUri = it }
            }

            // Artwork is fetched only for the active window and only while the holder has none;
            // the callback stores the bitmap on the holder, so later descriptions use it without
            // another request.
            if (active && artworkUri != null && audioItem.artwork == null) {
                val imageLoader = t2.a_2.a(context)
                val request = i_2.a_2(context)
                    .b(artworkUri)
                    .m(object : f3.c_2 {
                        override fun c(result: Drawable) {
                            audioItem.artwork = (result as BitmapDrawable).bitmap
                            mediaSessionConnector.G()
                            mediaSessionConnector.E()
                        }

                        override fun d(drawable: Drawable?) {}
                        override fun e(drawable: Drawable?) {}
                    }).a()
                imageLoader.a(request)
            }
            val builder = MediaDescriptionCompat.d_2()
                .i(title)
                .h(subtitle)
            if (audioItem.artwork != null) {
                builder.d(audioItem.artwork)
            }
            // Title and artist also go into the extras bundle under the standard metadata keys.
            return builder
                .c(Bundle().apply {
                    putString(MediaMetadataCompat.METADATA_KEY_TITLE, title as String?)
                    putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle as String?)
                })
                .a()
        }
    }

    override val navigator: PlayerNavigator get() = connector

    /**
     * Null when currentIndex is outside the queue, as with an empty queue, or when the source has
     * no tag.
     */
    override fun getCurrentItem(): AudioItem? = queue.getOrNull(currentIndex)?.b()?.w?.h.let {
        val holder = it as AudioItemHolder?
        holder?.audioItem
    }

    /**
     * The queue is emptied before the base release runs, so the getters see no items afterwards;
     * stop does the same.
     */
    override fun release() {
        queue.clear()
        super.release()
    }

    override fun stop() {
        queue.clear()
        super.stop()
    }

    /**
     * The same source object goes into the queue and to the player, keeping both sides equal.
     */
    fun add(item: AudioItem) {
        val source = item.toQueuedSource()
        queue.add(source)
        exoPlayer.k0(source)

        exoPlayer.e0()
    }

    fun addAll(items: List<AudioItem>) {
        val sources = items.map { it.toQueuedSource() }
        queue.addAll(sources)
        exoPlayer.X(sources)

        exoPlayer.e0()
    }

    /**
     * Inserts before index on both sides: [A, B, C] with [X, Y] at 1 becomes [A, X, Y, B, C]. An
     * index above the queue size makes LinkedList throw IndexOutOfBoundsException before the
     * player is touched.
     */
    fun addAllAt(items: List<AudioItem>, index: Int) {
        val sources = items.map { it.toQueuedSource() }
        queue.addAll(index, sources)
        exoPlayer.P(index, sources)

        exoPlayer.e0()
    }

    /**
     * Rebuilt from the queue on every read, as are nextItem and previousItem, which depend on it.
     */
    val items: List<AudioItem> get() = queue.map { it.b().w?.h.let { holder -> (holder as AudioItemHolder).audioItem } }

    val nextItem: AudioItem? get() = items.getOrNull(currentIndex + 1)

    /**
     * At index 0 this asks for -1 and returns null; at the last index nextItem returns null the
     * same way.
     */
    val previousItem: AudioItem? get() = items.getOrNull(currentIndex - 1)

    /**
     * Maps -1 from the player's l() to null, while currentIndex returns the g0 value unmapped.
     */
    val currentIndexOrNull: Int? get() = if (exoPlayer.l() == -1) null else exoPlayer.l()

    val currentIndex: Int get() = exoPlayer.g0()

    /**
     * The player's y1_2 is rethrown as an Error, which a catch block for Exception does not catch.
     */
    fun seekToIndex(index: Int) {
        try {
            // seek to the default position of the item
            exoPlayer.J(index, -9223372036854775807L)
            exoPlayer.e0()
        } catch (e: y1_2) {
            throw Error("This item index $index does not exist. The size of the queue is ${queue.size} items.")
        }
    }

    open fun replaceCurrentItem(item: AudioItem) {
        // With nothing queued there is no current item to replace, so the item is appended.
        if (queue.isEmpty()) {
            add(item)
        } else {
            val source = item.toQueuedSource()
            queue[currentIndex] = source
            exoPlayer.Y(currentIndex + 1, source)
            exoPlayer.p(currentIndex)
            exoPlayer.e0()
        }
    }

    fun moveItem(from: Int, to: Int) {
        exoPlayer.i0(from, to)

        val item = queue[from]
        queue.removeAt(from)

        // The player puts the item at index to, so the queue does too.
        val insertAt = to.coerceAtMost(items.size).coerceAtLeast(0)
        queue.add(insertAt, item)
    }

    fun enableShuffle() {
        exoPlayer.t()
        exoPlayer.e0()
    }

    fun disableShuffle() {
        exoPlayer.m()
        exoPlayer.e0()
    }

    fun removeAt(index: Int) {
        queue.removeAt(index)
        exoPlayer.p(index)
    }

    fun removeAll(indexes: List<Int>) {
        // Removing from the highest index down keeps the lower indexes valid, so [1, 3] removes 3
        // and then 1; the list is copied, so the caller's list keeps its order.
        indexes.toMutableList().apply {
            Collections.sort(this, Collections.reverseOrder<Int>())
        }.forEach {
            removeAt(it)
        }
    }

    fun removeItemsAfterCurrent() {
        val lastIndex = queue.lastIndex
        // An empty queue has lastIndex -1 and nothing to remove.
        if (lastIndex == -1) return

        // From the item after the current one through the last one; the end index is exclusive.
        exoPlayer.q(currentIndex + 1, lastIndex + 1)
        // With five items and the current one at 1, indexes 2 to 4 are removed, leaving two items;
        // when the current item is last, the range is empty.
        queue.subList(currentIndex + 1, lastIndex + 1).clear()
    }

    fun replaceItem(index: Int, item: AudioItem) {
        val source = item.toQueuedSource()

        queue[index] = source
        // As in replaceCurrentItem, the player gets the new source after the old one, which is
        // then removed, so both sides hold it at index.
        exoPlayer.Y(index + 1, source)
        exoPlayer.p(index)

        // refresh the notification metadata when the current item is replaced
        if (currentIndex == index && shouldUpdateNotificationMetadata) {
            notificationManager.notificationMetadata =
                NotificationMetadata(item.title, item.artist, item.artwork)
        }
    }
}
