/*
 * WebView for notices that can stop a surrounding ScrollView from taking its touches. Once
 * setParentVscroll has registered the parent and blockParentScroll is true, each touch asks the
 * parent not to intercept, then the WebView handles the event as usual.
 */
package com.lanmelia.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * 显示公告
 */
public class TopMsgWebView extends WebView {
  private ScrollView parentScroll = null;
  public boolean blockParentScroll = false;
  
	public TopMsgWebView(Context context) {
		super(context);
		init();
	}
	
	public TopMsgWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TopMsgWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public TopMsgWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public TopMsgWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init();
	}
	
	private void init() {
	}
	
	/**
	 * Passing false disallows interception; when no parent is registered, nothing happens.
	 */
	private void setParentScrollable(boolean value) {
		if (parentScroll != null) {
			parentScroll.requestDisallowInterceptTouchEvent(!value);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
    // Nothing here hands control back to the parent. Android clears the disallow request at the
    // start of each new gesture, so the request is repeated on every event.
    if (blockParentScroll) {
      setParentScrollable(false);
    }
		return super.onTouchEvent(ev);
	}
	
	public void setParentVscroll(ScrollView scroll) {
		parentScroll = scroll;
	}
	
}
