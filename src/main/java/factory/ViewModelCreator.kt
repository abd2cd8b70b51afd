/*
 * One method builds a view model from its SavedStateHandle; AssistedViewModelFactory calls it.
 */
package factory

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/** Creates a view model from the saved state handle that carries its screen's arguments. */
interface ViewModelCreator<T : ViewModel> {
    fun create(handle: SavedStateHandle): T
}
