/*
 * Runs 200 ms after a ScrollViewX gesture ends and clears AppConfig.scrolling, unless a new drag
 * has set touching in the meantime.
 */
package com.melmenix;

import com.renlania.BaseClass.AppConfig;

class ScrollResetTask implements Runnable {
  final ScrollViewX scrollView;

  ScrollResetTask(ScrollViewX scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void run() {
    if (!scrollView.touching) {
      AppConfig.scrolling = false;
    }
  }
}
