/*
 * Base for view models with a one-way data flow. Callers post actions with emitAction, and a
 * coroutine started at construction collects them and passes each one to the subclass's
 * handleAction. That method updates state through setState reducers and may send one-off events.
 * State is exposed as a read-only StateFlow built lazily from createInitialState. All coroutines
 * run in viewModelScope.
 */
package app.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class BaseMviViewModel<Action : Command, State : PlaybackStateBase, Event : ScrollAction>
    : ViewModel() {

    // State holder
    private val stateHolder: MutableStateFlow<State> by lazy {
        MutableStateFlow(createInitialState())
    }

    // shared flows to handle actions and events
    private val actionChannel = MutableSharedFlow<Action>()
    /**
     * Neither flow replays, so an event emitted while nobody collects is not delivered.
     */
    private val eventChannel = MutableSharedFlow<Event>()

    // values to expose
    val events = eventChannel.asSharedFlow()
    val state: StateFlow<State>
        get() = stateHolder.asStateFlow()

    init {
        subscribeToActions()
    }

    // inner class to collect and process actions in flow
    private inner class ActionCollector : FlowCollector<Action> {
        override suspend fun emit(value: Action) = handleAction(value)
    }

    private fun subscribeToActions() {
        viewModelScope.launch {
            actionChannel.collect(ActionCollector())
        }
    }

    fun emitAction(action: Action) {
        viewModelScope.launch {
            actionChannel.emit(action)
        }
    }

    protected fun emitEvent(event: Event) {
        viewModelScope.launch {
            eventChannel.emit(event)
        }
    }

    /**
     * The reducer gets the current state as receiver and returns the replacement, e.g. setState {
     * copy(loading = true) }.
     */
    protected fun setState(reducer: State.() -> State) {
        val updatedState = state.value.reducer()
        stateHolder.value = updatedState
    }

    abstract fun createInitialState(): State

    abstract fun handleAction(action: Action)
}
