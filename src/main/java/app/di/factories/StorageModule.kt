package app.di.factories

/** The storage module of the application's graph; it binds nothing of its own. */
class StorageModule
