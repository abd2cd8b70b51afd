/*
 * Shows a title and a description as one list row with type code 0 and no entries. Each instance
 * gets a random key, so a diff matches a description row only against that same instance.
 */
package app.ui.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import resources.ViewTypes
import model.ListEntry
import holders.BaseViewHolder
import bindings.bindTitle
import java.util.UUID

/**
 * stableId is declared in the class body, so data-class equals ignores it: two items with equal
 * texts are equal but have different keys.
 */
data class DescriptionItem(
    val title: String?,
    val description: String?,
) : ViewItem(0) {
    // Random per instance, so every description item has its own key
    private val stableId = UUID.randomUUID().toString()
    override val key get() = stableId
    private val entries = emptyList<ListEntry>()

    /**
     * && binds tighter than ||, so this is identity or (same class and same key).
     */
    override fun isSameItem(other: ViewItem) =
        this === other || DescriptionItem::class.java == other::class.java && this.key == other.key

    override fun hasSameContent(other: ViewItem) =
        this::class.java == other::class.java &&
                this.title == (other as DescriptionItem).title &&
                this.description == other.description

    companion object Factory {
        val layoutId = ViewTypes.item_description

        /**
         * Inflates with attachToRoot false and wraps the view in a ViewHolder.
         */
        fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater = LayoutInflater.from(parent.context)) =
            inflater.inflate(layoutId, parent, false).let { ViewHolder(it) }
    }

    class ViewHolder(itemView: View) : BaseViewHolder<DescriptionItem>(itemView) {
        /**
         * Both texts are nullable and are passed to bindTitle as they are.
         */
        override fun bind(item: DescriptionItem) {
            titleView bindTitle item.title
            descriptionView bindTitle item.description
        }
    }
}
