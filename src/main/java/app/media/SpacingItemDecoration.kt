/*
 * Sets per-item offsets while RecyclerView lays out its children, choosing the rule by the Edge
 * fixed at construction. space is given in pixels.
 */
package app.media

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Adds space beside list items: before the first and after the last, or right of every item but the last. */
class SpacingItemDecoration(private val edge: Edge, private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        when (edge) {
            Edge.HORIZONTAL_BEGIN_END -> {
                // Both checks run, so a single item gets space on both sides. With 5 items, item 0
                // gets left space and item 4 gets right space.
                if (position == 0) outRect.left = space
                if (position == state.itemCount - 1) outRect.right = space
            }
            // With 3 items and space 8, items 0 and 1 get 8 on the right and item 2 gets none,
            // leaving space only between items.
            Edge.RIGHT -> if (position != state.itemCount - 1) outRect.right = space
        }
    }

    companion object {
        enum class Edge { HORIZONTAL_BEGIN_END, RIGHT }
    }
}
