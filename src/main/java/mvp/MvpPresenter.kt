/*
 * Declares the two calls that start and end a presenter's work with one view.
 */
package mvp

/** A presenter drives one view between attachView and detachView. */
interface MvpPresenter<V> {
  fun attachView(view: V)

  fun detachView()
}
