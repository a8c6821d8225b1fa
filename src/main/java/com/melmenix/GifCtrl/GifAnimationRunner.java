/*
 * Cycles an AnimationDrawable's frames on whichever thread runs it, holding each frame for at
 * least 150 ms and posting a GifTextView redraw after every switch, until another thread sets
 * running to false.
 */
package com.melmenix.GifCtrl;

import android.graphics.drawable.AnimationDrawable;

class GifAnimationRunner implements Runnable {
    final GifTextView view;
    public volatile boolean running;
    private AnimationDrawable anim;

    public GifAnimationRunner(GifTextView imageView, AnimationDrawable animation) {
        view = imageView;
        anim = animation;
        running = true;
    }

    @Override
    public void run() {
        GifTextView.activeCount++;
        int i = 0;

        while (running) {
            anim.selectDrawable(i);

            int duration = anim.getDuration(i);

            if (duration < 150) {
                duration = 150; // 每帧至少显示 150 毫秒
            }

            ++i;
            if (i >= anim.getNumberOfFrames()) {
                i = 0;
            }

            view.postInvalidate();
            try {
                Thread.sleep(duration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        GifTextView.activeCount--;
    }
}
