package com.priraro.darwin.ui.view;

/**
 * Listener kept by the old subscribe overlay; the overlay calls none of it.
 */
public interface SubscribeOverlayListener {
}
