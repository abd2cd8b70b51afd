/*
 * Two argument-free view commands, Back and Close, declared as singleton objects.
 */
package app.video.state

import app.mvi.Command

sealed class ViewCommand : Command {
    object Back : ViewCommand()
    object Close : ViewCommand()
}
