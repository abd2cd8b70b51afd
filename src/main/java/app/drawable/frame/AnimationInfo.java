/*
 * Describes an animation's length, repetition and per-frame timing in milliseconds.
 */
package app.drawable.frame;

public interface AnimationInfo {

  int getFrameCount();

  int getLoopCount();

  int getFrameDurationMs(int frameNumber);
}
