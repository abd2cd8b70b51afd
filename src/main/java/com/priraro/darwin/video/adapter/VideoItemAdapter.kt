/*
 * Feeds a ViewPager2 one full-size VideoPlayerView per video and keeps a map from each position to
 * the view bound there. Binding and recycling keep that map current. Selection comes from
 * pageChangeCallback, and a page can be selected before it is bound, so attaching the view at the
 * current position runs the selection again. The view model receives attach, detach, select and
 * hide events, and supplies the play and mute state that accessibility reads.
 */
package com.priraro.darwin.video.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.video.ui.VideoPlayerView
import com.priraro.darwin.core.models.Video
import video.viewmodel.VerticalVideoViewModel

/**
 * Pages of the vertical player: one VideoPlayerView per video. Attached pages get a player from the
 * view model; the selected page plays and the page it replaces is hidden.
 */
internal class VideoItemAdapter(
    private val viewModel: VerticalVideoViewModel
) : RecyclerView.Adapter<VideoItemAdapter.PageHolder>() {

    class PageHolder(val page: VideoPlayerView) : RecyclerView.ViewHolder(page)

    private val videos = ArrayList<Video>()
    /**
     * Each view sits under at most one position: binding first removes it from its old key, and
     * recycling removes it.
     */
    private val pages = HashMap<Int, VideoPlayerView>()
    /**
     * Starts at NO_POSITION (-1), which no bound page uses, so currentView is null until a
     * position is set.
     */
    private var currentPosition = RecyclerView.NO_POSITION
    private var selectedPage: VideoPlayerView? = null

    val currentView: View?
        get() = pages[currentPosition]

    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    fun setVideos(list: List<Video>) {
        videos.clear()
        videos.addAll(list)
        notifyDataSetChanged()
    }

    fun showInitialPosition(pager: ViewPager2, position: Int) {
        // Set before the jump so that the page attaching at this position finds itself current and
        // is selected.
        currentPosition = position
        pager.setCurrentItem(position, false)
    }

    /** Refreshes what the current page tells accessibility services, e.g. after play/pause. */
    fun reloadCurrent() {
        pages[currentPosition]?.let { describe(it, currentPosition) }
    }

    // A page selected before it is bound is selected again once it attaches.
    private fun select(position: Int) {
        currentPosition = position
        val page = pages[position] ?: return
        // Selecting the page that is already selected does nothing, so a repeated callback neither
        // hides nor restarts it.
        if (page === selectedPage) return
        selectedPage?.let { viewModel.onPageHidden(it) }
        selectedPage = page
        viewModel.onPageSelected(position, page)
    }

    private fun describe(page: VideoPlayerView, position: Int) {
        page.updateAccessibility(
            position + 1, videos.size, videos[position].description,
            viewModel.isPlayingNow(), viewModel.isMutedNow()
        )
    }

    override fun getItemCount(): Int = videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val page = VideoPlayerView(viewModel, parent.context)
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageHolder(page)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // A reused view may still be mapped to the position it showed before; without this
        // removal, that stale key would return the wrong page.
        pages.values.remove(holder.page)
        pages[position] = holder.page
        holder.page.bind(position, videos[position])
        describe(holder.page, position)
    }

    override fun onViewAttachedToWindow(holder: PageHolder) {
        viewModel.onPageAttached(holder.page)
        if (holder.bindingAdapterPosition == currentPosition) select(currentPosition)
    }

    override fun onViewDetachedFromWindow(holder: PageHolder) {
        viewModel.onPageDetached(holder.page)
        // Cleared so that the same view, when attached again, passes the identity check in select
        // and is selected again.
        if (holder.page === selectedPage) selectedPage = null
    }

    override fun onViewRecycled(holder: PageHolder) {
        pages.values.remove(holder.page)
    }
}
