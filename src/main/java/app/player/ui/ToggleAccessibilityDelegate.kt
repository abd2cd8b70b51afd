package app.player.ui

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * View accessibility delegate that as a toggle value, allowing for a different
 * accessibility description to be attached to check / uncheck states
 *
 * @param defaultState sets the default toggle value (false | true)
 */
class ToggleAccessibilityDelegate(
  private val activeDescription: String,
  private val inactiveDescription: String,
  defaultState: Boolean = false) : AccessibilityDelegateCompat() {

  /**
   * Boolean that indicates if the target is in 'checked' state
   */
  var isChecked: Boolean = defaultState

  /**
   * Runs each time node info is built, so a change to isChecked shows on the next query without
   * registering the delegate again.
   */
  override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
    super.onInitializeAccessibilityNodeInfo(host, info)

    // Set the delegate description based on the checked state:
    // the [activeDescription] while checked, the [inactiveDescription] otherwise
    val actionDescription = when (isChecked) {
      true -> activeDescription
      false -> inactiveDescription
    }
    info.contentDescription = actionDescription
  }

  companion object {

    /**
     * Helper method that allows for a view accessibility toggle value, if any,
     * to be set
     * @param toggleValue boolean indicating the value to set. If true, then it
     * will be set to 'checked' mode
     */
    fun setViewChecked(v: View?, toggleValue: Boolean) {
      // A null view is ignored.
      v ?: return

      // Only a ToggleAccessibilityDelegate is updated; a view with another delegate or none stays
      // unchanged.
      val accessDelegate = ViewCompat.getAccessibilityDelegate(v)
      (accessDelegate as? ToggleAccessibilityDelegate)?.isChecked = toggleValue
    }

    /**
     * Helper method that allows for a view that may be set to have an
     * accessibility delegate that works like a toggle
     */
    fun isViewChecked(v: View?): Boolean {
      v ?: return false

      val accessDelegate = ViewCompat.getAccessibilityDelegate(v)
      // Returns false for a null view, a missing delegate, or a delegate of another type.
      return (accessDelegate as? ToggleAccessibilityDelegate)?.isChecked == true
    }
  }
}
