/*
 * Forwards each FrameBackend call to an optional delegate and returns neutral values when there is
 * none: 0 for counts and durations, -1 for frame indexes, and false for drawing. The setters also
 * store bounds, color filter and alpha in fields after forwarding them. Subclasses can override
 * single calls and inherit the rest, as TimedResetBackend does with drawFrame.
 */
package app.drawable.frame;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DelegatingAnimationBackend<T extends FrameBackend>
    implements
    FrameBackend {

  /**
   * May be null; every method checks it before use.
   */
  private T delegate;
  private Rect bounds;
  private ColorFilter colorFilter;
  private int alpha = -1;

  public DelegatingAnimationBackend(T delegate) {
    this.delegate = delegate;
  }

  @Override
  public int getFrameCount() {
    return delegate == null ? 0 : delegate.getFrameCount();
  }

  @Override
  public int getLoopCount() {
    return delegate == null ? 0 : delegate.getLoopCount();
  }

  @Override
  public int getCurrentFrameIndex() {
    // With no delegate, -1 reports that there is no current frame.
    return delegate == null ? -1 : delegate.getCurrentFrameIndex();
  }

  @Override
  public void clear() {
    if (delegate != null) {
      delegate.clear();
    }
  }

  @Override
  public void setBounds(Rect bounds) {
    if (delegate != null) {
      delegate.setBounds(bounds);
    }
    this.bounds = bounds;
  }

  @Override
  public int getLastDrawnIndex() {
    return delegate == null ? -1 : delegate.getLastDrawnIndex();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (delegate != null) {
      delegate.setColorFilter(colorFilter);
    }
    this.colorFilter = colorFilter;
  }

  @Override
  public boolean drawFrame(Drawable rootDrawable, Canvas canvas, int frameNumber) {
    // Short-circuit: with no delegate nothing is drawn and false is returned without any call.
    return delegate != null && delegate.drawFrame(rootDrawable, canvas, frameNumber);
  }

  @Override
  public int getFrameDurationMs(int frameNumber) {
    return delegate == null ? 0 : delegate.getFrameDurationMs(frameNumber);
  }

  @Override
  public void setAlpha(int alpha) {
    if (delegate != null) {
      delegate.setAlpha(alpha);
    }
    this.alpha = alpha;
  }
}
