/*
 * Shows a section's title and description as a list row with type code 1, keyed by the section id.
 * The diff treats the row as changed only when the title or description differs.
 */
package app.ui.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import resources.ViewTypes
import model.Section
import holders.BaseViewHolder
import bindings.bindTitle

data class SectionItem(
    val section: Section,
) : ViewItem(1) {
    override val key = section.id
    /**
     * Stored but not read by the comparisons or the holder in this file.
     */
    private val entries = section.entries

    val title = section.details.title
    val description = section.details.description


    override fun isSameItem(other: ViewItem) =
        this === other || SectionItem::class.java == other::class.java && this.key == other.key

    /**
     * The class check short-circuits before the cast; entries are ignored, so a change only to
     * entries does not rebind the row.
     */
    override fun hasSameContent(other: ViewItem) =
        SectionItem::class.java == other::class.java
                && this.title == (other as SectionItem).title
                && this.description == other.description


    companion object Factory {
        val layoutId = ViewTypes.item_section
        fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater = LayoutInflater.from(parent.context)) =
            inflater.inflate(layoutId, parent, false).let { ViewHolder(it) }
    }

    class ViewHolder(itemView: View) : BaseViewHolder<SectionItem>(itemView) {
        /**
         * Title and description go to the holder's own views through bindTitle.
         */
        override fun bind(item: SectionItem) {
            titleView bindTitle item.title
            descriptionView bindTitle item.description
        }

    }
}
