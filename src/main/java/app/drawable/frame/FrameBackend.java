/*
 * Adds rendering to animation metadata: a backend keeps frame positions, takes bounds, color
 * filter and alpha, and draws numbered frames onto a Canvas.
 */
package app.drawable.frame;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface FrameBackend extends AnimationInfo {

  int getCurrentFrameIndex();

  void clear();

  void setBounds(Rect bounds);

  int getLastDrawnIndex();

  void setColorFilter(ColorFilter colorFilter);

  boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber);

  void setAlpha(int alpha);
}
