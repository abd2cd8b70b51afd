/*
 * Adapts a ViewModelCreator to the saved-state factory, so the creator receives a SavedStateHandle
 * holding the owner's saved state and defaultArgs.
 */
package factory

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

/** Hands the creator a SavedStateHandle that starts with defaultArgs, such as a fragment's arguments. */
class AssistedViewModelFactory<VM : ViewModel>(
    private val creator: ViewModelCreator<VM>,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        creator.create(handle) as T
}
