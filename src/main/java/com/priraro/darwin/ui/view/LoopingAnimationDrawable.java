/*
 * An AnimationDrawable built from a copy of another animation's frames. Each time the
 * frame-advance step runs it checks whether the last frame was showing, and after scheduling the
 * next frame it calls the onLoopFinished hook.
 */
package com.priraro.darwin.ui.view;

import android.graphics.drawable.AnimationDrawable;

/**
 * Plays the frames of another animation and calls onLoopFinished() each time the last frame has
 * been shown.
 */
public class LoopingAnimationDrawable extends AnimationDrawable {

    public LoopingAnimationDrawable(AnimationDrawable source) {
        // Copies every frame with its duration; the source animation is left unchanged.
        for (int i = 0; i < source.getNumberOfFrames(); i++) {
            addFrame(source.getFrame(i), source.getDuration(i));
        }
    }

    @Override
    public void run() {
        // This is read before super.run() advances: if the last frame is showing, this step wraps
        // to the start and so ends a loop.
        final boolean lastFrame = getCurrent() == getFrame(getNumberOfFrames() - 1);
        // The next frame is scheduled first, so onLoopFinished() may stop the animation.
        super.run();
        if (lastFrame) {
            onLoopFinished();
        }
    }

    /**
     * An empty package-private hook that subclasses in this package override.
     */
    void onLoopFinished() { }
}
