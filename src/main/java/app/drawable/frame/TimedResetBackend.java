/*
 * Wraps a FrameBackend and tells a Listener once drawing has stopped for a while. Each drawFrame
 * stamps the clock time, draws through the delegate and makes sure one check is pending on the
 * executor. That check runs resetDelayMs later under the object's lock and either calls onIdle or
 * queues itself again; the scheduled flag keeps at most one check queued.
 */
package app.drawable.frame;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import time.Clock;

public class TimedResetBackend<T extends FrameBackend> extends DelegatingAnimationBackend<T> {
  private final ScheduledExecutorService executor;
  private final Clock clock;
  private boolean scheduled = false;
  private long lastDrawTimeMs;
  private long idleTimeoutMs = 2000;
  private long resetDelayMs = 1000;
  private Listener listener;

  public static <T extends FrameBackend> DelegatingAnimationBackend<T> create(
      T delegate, Listener listener, Clock clock,
      ScheduledExecutorService executorService) {
    return new TimedResetBackend<>(delegate, listener, clock, executorService);
  }

  public static <T extends FrameBackend & Listener> DelegatingAnimationBackend<T> createWithSelfListener(
      T delegate, Clock clock, ScheduledExecutorService executorService) {
    return create(delegate, delegate, clock, executorService);
  }

  public interface Listener {
    void onIdle();
  }

  // Notifies the listener once no frame has been drawn for idleTimeoutMs, otherwise checks again later.
  private final Runnable resetRunnable = new Runnable() {
    @Override
    public void run() {
      synchronized (TimedResetBackend.this) {
        // Cleared first so that scheduleReset below, which takes the same reentrant lock, can
        // queue the next check; after onIdle nothing is queued until the next drawFrame.
        scheduled = false;
        if (isIdle()) {
          if (listener != null) {
            listener.onIdle();
          }
        } else {
          scheduleReset();
        }
      }
    }
  };

  private boolean isIdle() {
    // The comparison is strictly greater. With the defaults and a check queued at a draw at t=0,
    // the checks at 1000 and 2000 ms find the backend busy and reschedule, and the check at 3000
    // ms calls onIdle.
    return clock.now() - lastDrawTimeMs > idleTimeoutMs;
  }

  private synchronized void scheduleReset() {
    if (!scheduled) {
      scheduled = true;
      executor.schedule(resetRunnable, resetDelayMs, TimeUnit.MILLISECONDS);
    }
  }

  private TimedResetBackend(
      T delegate,
      Listener listener,
      Clock clock,
      ScheduledExecutorService executorService) {
    super(delegate);
    this.listener = listener;
    this.clock = clock;
    this.executor = executorService;
  }

  @Override
  public boolean drawFrame(Drawable rootDrawable, Canvas canvas, int frameNumber) {
    // The time is stamped before drawing, and a check is scheduled even when the delegate is
    // missing or draws nothing.
    lastDrawTimeMs = clock.now();
    boolean rendered = super.drawFrame(rootDrawable, canvas, frameNumber);
    scheduleReset();
    return rendered;
  }
}
