/*
 * Receives ScrollViewX scroll changes as the new and old horizontal and vertical offsets.
 */
package com.melmenix;

/**
 * 滚动监听
 */
public interface OnScrollChangedListener {
  void onScrollChanged(int l, int t, int oldl, int oldt);
}
