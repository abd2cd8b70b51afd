package app.mvi

/** A user action handled by a BaseMviViewModel. */
interface Command
