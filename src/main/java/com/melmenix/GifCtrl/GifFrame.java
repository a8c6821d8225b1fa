/*
 * Holds one decoded GIF frame: its full-screen Bitmap and its delay in milliseconds.
 */
package com.melmenix.GifCtrl;

import android.graphics.Bitmap;

/**
 * 内部帧
 */
class GifFrame {
    /**
     * 该帧的 BitMap 图片
     */
    public Bitmap image;
    /**
     * 该帧的延迟时间
     */
    public int delay;

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}
