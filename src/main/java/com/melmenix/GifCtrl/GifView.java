/*
 * View that plays a GifDecoder's frames. A background thread calls postInvalidate about every 100
 * ms, and each onDraw paints the current frame scaled to the canvas, then fetches the next one.
 * The thread field decides which loop stays alive, so setGifDecoder, attach and detach start or
 * end the loop by changing it.
 */
package com.melmenix.GifCtrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View implements Runnable {

	private Paint paint;
	private Rect dstRect;
	private Rect srcRect;
	private Bitmap frame;
	private GifDecoder decoder;
	/** The redraw thread in use; one that is no longer it (or any, once detached) ends its loop. */
	private volatile Thread thread;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (decoder != null) {
			// A null frame, on the first draw or after nextFrame returned null, restarts from
			// frame 0 and recomputes both rectangles.
			if (frame == null) {
				frame = decoder.getFrame(0);
				paint = new Paint();
				srcRect = new Rect(0, 0, frame.getWidth(), frame.getHeight());
				dstRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			}
			canvas.drawBitmap(frame, srcRect, dstRect, paint);
			frame = decoder.nextFrame();
		}
	}

	@Override
	public void run() {
		while (thread == Thread.currentThread()) {
			try {
					postInvalidate();
					Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	public void setGifDecoder(GifDecoder decoder) {
		this.decoder = decoder;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (decoder != null && thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		thread = null;
		super.onDetachedFromWindow();
	}


}
