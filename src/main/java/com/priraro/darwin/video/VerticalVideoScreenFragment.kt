/*
 * Shows a full-screen dialog that hosts the vertical video list as a child fragment. A caller uses
 * show() to build an arguments Bundle and display the dialog on the current React activity.
 * onCreateView makes the window transparent and edge to edge and pads the bottom for the
 * navigation bar. onViewCreated then adds the list fragment, which receives the same arguments.
 * slideOutAndDismiss moves the view up off screen before closing the dialog.
 */
package com.priraro.darwin.video

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.priraro.darwin.R
import com.priraro.darwin.core.models.Video
import com.facebook.react.uimanager.ThemedReactContext

class VerticalVideoScreenFragment : DialogFragment() {

  override fun getTheme(): Int = R.style.VerticalVideoTheme

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs once the view exists, since the transaction places the list into R.id.container. After
    // a configuration change the child fragment manager has already restored the list.
    if (savedInstanceState == null) addVideoListFragment()
  }

  /**
   * The child fragment gets this same Bundle, so the keys written in show() are what the list
   * receives, and requireArguments() throws if the dialog was created without arguments.
   */
  private fun addVideoListFragment() {
    val args = requireArguments()

    val videoListFragment = VerticalVideoFragment().apply {
      arguments = args
    }

    // The class simple name is used both as the fragment tag and as the back-stack entry name.
    childFragmentManager
      .beginTransaction()
      .replace(R.id.container, videoListFragment, VerticalVideoFragment::class.java.simpleName)
      .addToBackStack(VerticalVideoFragment::class.java.simpleName)
      .commit()
  }

  fun slideOutAndDismiss() {
    // With no view there is nothing to slide, so dismiss() runs straight away.
    val rootView = view ?: return dismiss()

    // Animate translationY from 0 to minus the view height (sliding up)
    ValueAnimator.ofFloat(0f, -1f * rootView.height).apply {
      this.interpolator = DecelerateInterpolator()
      // Duration is in milliseconds; a 2000 px tall view moves from 0 to -2000 over 500 ms, fast
      // at first and then slowing.
      this.duration = 500
      // animatedValue is a Float because the animator was built with ofFloat.
      this.addUpdateListener { animation ->
        rootView.translationY = animation.animatedValue as Float
      }

      // AnimatorListener is an interface, so all four callbacks must be implemented even where
      // only the end matters.
      this.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        // dismiss() is called from the end callback, once the view has moved its full height up.
        override fun onAnimationEnd(animation: Animator) {
          dismiss()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
      })

      start()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)

    // A transparent window background leaves only the inflated layout visible, with no default
    // dialog background behind it.
    this.dialog?.window?.apply {
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    // attachToRoot is false because the dialog attaches the returned view itself.
    val inflatedView = inflater.inflate(
      R.layout.dialog_vertical_video_screen,
      container, false
    )

    // Lay the content out behind the system bars
    this.dialog?.window?.let { window ->
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {            // Android 11+
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        // false asks for light status bar icons, suited to dark content behind them.
        insetsController.isAppearanceLightStatusBars = false
      } else {
        // Older versions set the deprecated flags directly: LAYOUT_FULLSCREEN lets content draw
        // under the status bar, and LIGHT_STATUS_BAR requests dark status bar icons.
        @Suppress("DEPRECATION")
        val flags = (
          View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          )
        this.dialog?.window?.decorView?.systemUiVisibility = flags
      }
    }

    // Apply the bottom window inset as the root view's bottom margin
    ViewCompat.setOnApplyWindowInsetsListener(inflatedView) { v, insets ->
      val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
      (v.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
        params.bottomMargin = bottomInset.bottom
        // Reassign so the new margin is applied
        v.layoutParams = params
      }
      // Returning CONSUMED stops the insets from reaching child views, so they add no navigation
      // bar padding of their own; a 48 px navigation bar gives a 48 px bottom margin on the root
      // only.
      WindowInsetsCompat.CONSUMED
    }

    return inflatedView
  }

  companion object {

    /**
     * Nothing is shown unless the context is a ThemedReactContext whose current activity is a
     * FragmentActivity; otherwise the call returns silently.
     */
    fun show(
      context: Context,
      playlistId: String,
      contactId: String,
      clientId: String,
      hasCoreEntitlement: Boolean,
      subscriptionProvider: String?,
      subscriptionId: String?,
      videoList: List<Video>,
      initPosition: Int
    ) {
      (context as? ThemedReactContext)?.currentActivity?.let { activity ->
        if (activity is FragmentActivity) {
          val dialog = VerticalVideoScreenFragment().apply {
            // These keys are what the list fragment reads, because addVideoListFragment hands it
            // this same Bundle; the video list is copied into an ArrayList first.
            arguments =
              bundleOf(
                "playlist_id" to playlistId,
                "contact_id" to contactId,
                "has_core_entitlement" to hasCoreEntitlement,
                "video_playlist" to videoList.toCollection(ArrayList()),
                "init_position" to initPosition,
                "client_id" to clientId,
                "subs_provider" to subscriptionProvider,
                "subs_id" to subscriptionId
              )
          }
          // The dialog is added to the activity's fragment manager under the tag
          // "VerticalVideoScreen".
          dialog.show(activity.supportFragmentManager, "VerticalVideoScreen")
        }
      }
    }
  }
}
