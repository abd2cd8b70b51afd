package app.mvi

/** A one-shot event a BaseMviViewModel sends to its screen. */
interface ScrollAction
