/*
 * ScrollView that tracks drags in its touching field and the shared AppConfig.scrolling flag. It
 * stops intercepting while AppConfig.isHorizontalMove is set, and it forwards scroll offsets to an
 * optional OnScrollChangedListener.
 */
package com.melmenix;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.renlania.BaseClass.AppConfig;

public class ScrollViewX extends ScrollView {
  public boolean touching = false;
  /**
   * Handler() binds to the looper of the thread that constructs the view, and that looper runs the
   * posted ScrollResetTask.
   */
  private Handler handler = new Handler();
  private OnScrollChangedListener scrollListener;

  public ScrollViewX(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle);
  }

  public ScrollViewX(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ScrollViewX(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ScrollViewX(Context context) {
    super(context);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // With AppConfig.isHorizontalMove set, this never intercepts, so children keep every
    // gesture.
    if (!AppConfig.isHorizontalMove) {
      return super.onInterceptTouchEvent(ev);
    }
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        touching = false;
        // For example, a release at time 0 followed by a new drag at 100 ms sets touching again,
        // so the check at 200 ms leaves scrolling true.
        handler.postDelayed(new ScrollResetTask(this), 200);
        break;
      // Only moves set scrolling; a tap with no movement never sets it.
      case MotionEvent.ACTION_MOVE:
        AppConfig.scrolling = true;
        touching = true;
        break;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Runs on every scroll change, before the listener sees the new offsets.
    requestLayout();
    if (scrollListener != null) {
      scrollListener.onScrollChanged(l, t, oldl, oldt);
    }
  }

  public void setOnScrollListener(OnScrollChangedListener listener) {
    scrollListener = listener;
  }
}
