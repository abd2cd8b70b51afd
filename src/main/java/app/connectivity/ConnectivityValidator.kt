package app.connectivity

import app.core.Validator
import app.dispatch.Dispatch

/**
 * Decides, for each dispatch, whether it is blocked or allowed to skip this validator, based on
 * connectivity.
 */
interface ConnectivityValidator : Validator {

    /**
     * shouldBlock
     *
     * Decides by the connectivity rule whether the given [dispatch] should be blocked.
     *
     * @param dispatch The dispatch awaiting evaluation.
     * @return `true` if the dispatch should be blocked, `false` otherwise.
     */
    fun shouldBlockDispatch(dispatch: Dispatch) : Boolean


    /**
     *  shouldBypass
     * Decides by the connectivity rule whether the given [dispatch] should bypass this validator.
     */
    fun shouldBypassDispatch(dispatch: Dispatch) : Boolean


}
