package com.priraro.darwin.ui.view;

/**
 * Listener kept by the tutorial overlay; the overlay calls none of it.
 */
public interface TutorialOverlayListener {
}
