/*
 * Returns the AppComponent singleton for any App receiver, ignoring the receiver.
 */
package app.extensions

fun App.getAppInstance(): AppComponent {
    return AppComponent.getInstance()
}
