/*
 * Shows a section break as a chip with type code 2, keyed by the section info's id. Only the title
 * reaches the screen, and it is the only field the content check compares.
 */
package app.ui.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import resources.ResourceIds
import resources.ViewTypes
import model.Section
import com.google.android.material.chip.Chip
import holders.BaseChipViewHolder

data class SectionBreakItem(
    val section: Section.SectionInfo,
) : ViewItem(2) {
    override val key = section.id
    private val entries = section.entries
    val title = section.details.title

    override fun isSameItem(other: ViewItem) =
        this === other || SectionBreakItem::class.java == other::class.java && this.key == other.key

    /**
     * Entries are not compared, so only a title change makes the diff rebind the chip.
     */
    override fun hasSameContent(other: ViewItem) =
        SectionBreakItem::class.java == other::class.java && this.title == (other as SectionBreakItem).title


    companion object Factory {
        val layoutId = ViewTypes.item_section_break

        fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater = LayoutInflater.from(parent.context)) =
            inflater.inflate(layoutId, parent, false).let { ViewHolder(it) }
    }

    class ViewHolder(itemView: View) : BaseChipViewHolder<SectionBreakItem>(itemView) {
        /**
         * The chip is looked up once when the holder is built, and each bind reuses it.
         */
        private val chip: Chip = itemView.findViewById(ResourceIds.section_chip)

        override fun bind(item: SectionBreakItem) {
            // Sets the chip text to the section title; no other section data is shown.
            chip.text = item.title
        }
    }
}
