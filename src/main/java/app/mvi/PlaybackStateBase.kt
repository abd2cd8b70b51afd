package app.mvi

/** A screen state held by a BaseMviViewModel. */
interface PlaybackStateBase
