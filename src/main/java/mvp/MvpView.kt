/*
 * A view receives its presenter; the attach and detach hooks do nothing unless a view overrides
 * them.
 */
package mvp

/** A view bound to its presenter while attached to a window. */
interface MvpView<P> {
  fun bindPresenter(presenter: P)

  fun detachPresenter()

  fun onViewAttach() {}

  fun onViewDetach() {}
}
