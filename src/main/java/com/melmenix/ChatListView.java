/*
 * ListView meant to sit inside a ScrollView registered with setParentVscroll, which decides on
 * each touch move whether the list or the parent scrolls. onTouch blocks the parent on press and
 * hands scrolling back only when the list is already at its edge in the drag direction. It returns
 * false, so ListView still scrolls normally.
 */
package com.melmenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ChatListView extends ListView implements GestureDetector.OnGestureListener, View.OnTouchListener {
	
	private ScrollView parentScroll = null;
	private float touchStartY = 0;
	private GestureDetector gestureDetector = new GestureDetector(this);
	
	public ChatListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ChatListView(Context context) {
		super(context);
		init();
	}
	
	private void setParentScrollable(boolean value) {
		if (parentScroll != null) {
			parentScroll.requestDisallowInterceptTouchEvent(!value);
		}
	}
	
	public void init() {
		setLongClickable(true);
		this.setOnTouchListener(this);
	}
	
	public ScrollView getParentVscroll() {
		return parentScroll;
	}
	
	public void setParentVscroll(ScrollView scroll) {
		parentScroll = scroll;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getY();
			// Each gesture starts with the list in control until a move shows it is at an edge.
			setParentScrollable(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive difference means the finger moved down, which scrolls toward the top of
			// the list.
			if (event.getY() - touchStartY > 0) {
		    if (getFirstVisiblePosition() == 0) {
		    	setParentScrollable(true);
		    }
		    else {
		    	setParentScrollable(false);
		    }
			}
			else if (event.getY() - touchStartY < 0) {
				// With an empty list both sides are -1 (no visible position, and a count of zero
				// minus one), so the parent gets the drag.
				if (getLastVisiblePosition() >= getCount() - 1) {
					setParentScrollable(true);
				}
				else {
					setParentScrollable(false);
				}
			}
			else {
				setParentScrollable(false);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because this view always intercepts, row children never receive touches; every event
		// goes through this view's own listener and ListView's handling.
		return true;
	}
	
}
