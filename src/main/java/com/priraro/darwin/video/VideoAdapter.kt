/*
 * Feeds Video items to a RecyclerView as carousel cards, using DiffUtil to match items by id and
 * rebinding them when they are not equal. Each holder shows the duration text and play icon, sets
 * spoken accessibility descriptions, and loads the poster with Coil. A card tap passes the
 * holder's current adapter position to the callback given to the adapter.
 */
package com.priraro.darwin.video

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Scale
import com.priraro.darwin.R
import com.priraro.darwin.core.models.Video
import app.binding.VideoCarouselItemBinding
import app.player.ui.formatDuration
import app.player.ui.setDebouncedClickListener
import app.player.ui.splitMinutesSeconds
import app.player.ui.toSpokenParts

class VideoAdapter(private val durationTypeface: Typeface,
                   private val cardClickListener: (position: Int) -> Unit) : ListAdapter<Video, VideoAdapter.VideoViewHolder>(
  VideoDiffCallback()
) {

  private class VideoDiffCallback : DiffUtil.ItemCallback<Video>() {
    /**
     * Identity is by id, so an item whose id stays the same is updated in place rather than
     * removed and inserted.
     */
    override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
      return oldItem.id == newItem.id
    }

    /**
     * Relies on Video's equals to decide whether an unchanged item needs rebinding.
     */
    override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
      return oldItem == newItem
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
    val binding = VideoCarouselItemBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
    return VideoViewHolder(binding,
      durationTypeface,
      cardClickListener)
  }

  override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
    // itemCount is passed so the description can read as "item n of total".
    holder.bind(getItem(position), position, itemCount)
  }

  class VideoViewHolder(
    private val binding: VideoCarouselItemBinding,
    private val durationTypeface: Typeface,
    private val cardClickListener: (position: Int) -> Unit
  ) : RecyclerView.ViewHolder(binding.root) {

    private var position: Int = -1
    private var video: Video? = null

    init {
      // Taps before the first bind are ignored because video is still null; bindingAdapterPosition
      // gives the holder's current position even after items have moved.
      binding.root.setDebouncedClickListener {
        video?.let {
          cardClickListener(bindingAdapterPosition)
        }
      }
    }

    fun bind(video: Video, position: Int, totalCount: Int) {
      this.video = video
      this.position = position

      // A duration of zero or less hides the play icon, and any positive duration shows it.
      if (video.duration <= 0) {
        binding.playIcon.visibility = View.GONE
      } else {
        binding.playIcon.visibility = View.VISIBLE
      }

      binding.videoDuration.text = formatDuration(video.duration)
      binding.videoDuration.setTypeface(durationTypeface, Typeface.NORMAL)

      val spokenDuration = splitMinutesSeconds(video.duration).toSpokenParts()
      // The two spoken parts are joined with a space to form the screen-reader text for the
      // duration.
      binding.videoDuration.contentDescription = "${spokenDuration.first} ${spokenDuration.second}"

      binding.videoImage.apply {
        // The portrait placeholder is shown while the poster loads and also when loading fails.
        load(video.poster) {
          placeholder(R.drawable.image_placeholder_portrait)
          error(R.drawable.image_placeholder_portrait)
          scale(Scale.FILL)
        }
      }

      // Positions start at 0, so the first of 5 cards is described as 1 of 5.
      binding.videoImage.contentDescription = binding.root.context.getString(
        R.string.accessibility_video_description,
        position + 1,
        totalCount,
        video.description
      )
    }

  }
}
