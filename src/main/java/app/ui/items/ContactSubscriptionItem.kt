/*
 * Turns a ContactSubscription into a list row whose switch turns the subscription on or off for a
 * set of contacts. The Factory inflates the row layout and, if it has a content container,
 * inflates the content layout into it and makes it visible. ViewHolder asks the isChecked lambda
 * for the switch state and sends each toggle to onCheckedChange. It then rewrites the row's
 * accessibility description and announces the change. Tapping the row only flips the switch, so
 * row taps and switch taps reach the callback by the same route.
 */
package app.ui.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import resources.ResourceIds
import resources.StringResources
import resources.ViewTypes
import model.ContactSubscriptions.ContactSubscription
import com.google.android.material.switchmaterial.SwitchMaterial
import holders.BaseViewHolder
import bindings.bindTitle
import accessibility.announce
import contacts.Contact

/**
 * Type code 4. Data-class equality uses only the constructor's item, but the diff checks below
 * each compare a chosen subset of fields.
 */
data class ContactSubscriptionItem(
    val item: ContactSubscription,
) : ViewItem(4) {
    override val key = item.id
    private val entries = item.entries
    val title = item.title
    val selectedContacts = item.contacts
    val primaryLabel = item.details.title
    val secondaryLabel = item.details.description

    /**
     * Identity is the subscription id, so a changed title or contact set still counts as the same
     * row.
     */
    override fun isSameItem(other: ViewItem) =
        this === other || (other is ContactSubscriptionItem && key == other.key)

    /**
     * The class check runs first and && short-circuits, so the cast only runs on a
     * ContactSubscriptionItem; entries are not compared, so a change that touches only entries
     * does not rebind the row.
     */
    override fun hasSameContent(other: ViewItem) =
        this::class.java == other::class.java &&
                this.primaryLabel == (other as ContactSubscriptionItem).primaryLabel &&
                this.secondaryLabel == other.secondaryLabel &&
                this.title == other.title &&
                this.selectedContacts == other.selectedContacts

    companion object Factory {
        val layoutId: Int = ViewTypes.item_contact_subscription

        val contentLayoutId: Int = ViewTypes.item_contact_subscription_content

        /**
         * The row is inflated with attachToRoot false, so it is not yet attached to parent; the
         * inflater defaults to one built from the parent's context.
         */
        fun createViewHolder(
            parent: ViewGroup,
            inflater: LayoutInflater = LayoutInflater.from(parent.context),
            isChecked: (title: String, selectedContacts: Set<Contact>) -> Boolean,
            onCheckedChange: (subscriptionIndex: Int, selectedContacts: Set<Contact>, isChecked: Boolean) -> Unit,
        ) = inflater.inflate(layoutId, parent, false)
            .also { view ->
                view.findViewById<LinearLayout>(ResourceIds.content_container)?.let { contentContainer ->
                    inflater.inflate(contentLayoutId, contentContainer)
                    // The two-argument inflate attaches the content to contentContainer; if the
                    // container is absent, no content is added and nothing is made visible.
                    contentContainer.visibility = View.VISIBLE
                }
            }
            .let {
                ViewHolder(
                    itemView = it,
                    isChecked = isChecked,
                    onCheckedChange = onCheckedChange,
                )
            }
    }

    class ViewHolder(
        itemView: View,
        isChecked: (String, Set<Contact>) -> Boolean,
        onCheckedChange: (Int, Set<Contact>, Boolean) -> Unit,
    ) : BaseViewHolder<ContactSubscriptionItem>(itemView) {

        private val isCheckedFunction = isChecked

        private val onCheckedChangeCallback = onCheckedChange

        private val switchView: SwitchMaterial = itemView.findViewById(ResourceIds.subscription_switch)

        /**
         * Labels are bound first, then the switch, then the click listener and the description,
         * which is built from the same isChecked lookup as the switch.
         */
        override fun bind(item: ContactSubscriptionItem) {
            titleView bindTitle item.primaryLabel
            descriptionView bindTitle item.secondaryLabel
            bindSwitch(item)
            itemView.setOnClickListener { _ ->
                // -1 while the holder has no adapter position
                if (k() != -1) {
                    // Setting isChecked fires the listener installed in bindSwitch, so a row tap
                    // reaches onCheckedChangeCallback the same way a direct switch tap does.
                    switchView.isChecked = !switchView.isChecked
                }
            }
            // announceChange is false, so binding or rebinding a row only refreshes its
            // description.
            itemView.run { updateDescription(context, item, isCheckedFunction(item.title, item.selectedContacts), announceChange = false) }
        }

        fun bindSwitch(item: ContactSubscriptionItem) {
            switchView.let {
                // Without clearing the old listener, the assignment below would fire the previous
                // item's listener when a recycled holder is rebound.
                it.setOnCheckedChangeListener(null)
                it.isChecked = isCheckedFunction(item.title, item.selectedContacts)
                // The new listener captures this item, so a later rebind replaces it rather than
                // adding a second one.
                it.setOnCheckedChangeListener { _, isChecked ->
                    if (k() != -1) {
                        // The callback receives the value of k(), the item's selected contacts and
                        // the new switch state.
                        onCheckedChangeCallback.invoke(
                            k(),
                            item.selectedContacts,
                            isChecked,
                        )
                        itemView.run { updateDescription(context, item, isChecked) }
                    }
                }
            }
        }

        /**
         * The description joins both labels with the on or off string; for example, a switched-on
         * row reads the primary label, the secondary label and the on text.
         */
        private fun updateDescription(context: Context, item: ContactSubscriptionItem, isChecked: Boolean, announceChange: Boolean = true) {
            itemView.contentDescription = context.getString(
                StringResources.subscription_content_description,
                item.primaryLabel,
                item.secondaryLabel,
                context.getString(if (isChecked) StringResources.switch_on else StringResources.switch_off),
            )
            // The announcement depends only on isChecked, so it says nothing about which
            // subscription changed. A bind changes nothing, so it announces nothing.
            if (announceChange) itemView.announce(
                if (isChecked) StringResources.subscription_turned_on else StringResources.subscription_turned_off
            )
        }
    }
}
