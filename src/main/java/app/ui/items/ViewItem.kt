/*
 * Sealed base for list rows: a type code, a stable key and two comparisons a diff can call.
 */
package app.ui.items

sealed class ViewItem(val type: Int) {
    abstract val key: String

    abstract fun isSameItem(other: ViewItem): Boolean

    abstract fun hasSameContent(other: ViewItem): Boolean

    companion object
}
