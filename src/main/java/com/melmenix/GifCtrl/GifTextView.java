/*
 * TextView that shows spannable text and animates an AnimationDrawable through a
 * GifAnimationRunner on a shared thread pool. Each new call stops the previous runner by clearing
 * its running flag before starting the next one.
 */
package com.melmenix.GifCtrl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GifTextView extends TextView {
  /**
   * With zero core threads and a SynchronousQueue, each task gets an idle or a new thread, and
   * idle threads exit after 10 seconds.
   */
  private static ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS,
      new SynchronousQueue<Runnable>());
  private GifAnimationRunner task;
  volatile static int activeCount = 0;

  public GifTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public GifTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GifTextView(Context context) {
    super(context);
  }

  public void stopAnimation() {
    if (task != null) {
      task.running = false;
    }
  }

  public void setAnimatedText(SpannableString text, AnimationDrawable animation) {
    setText(text);
    // This must run before task is replaced; otherwise the old runner can no longer be reached and
    // keeps running. A single-frame drawable starts no runner.
    stopAnimation();
    if (animation.getNumberOfFrames() > 1) {
      task = new GifAnimationRunner(this, animation);
      executor.execute(task);
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }
}
