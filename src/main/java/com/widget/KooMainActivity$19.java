/*
 * Runnable that retires the oldest barrage text view by taking the head of textViewQueue, removing
 * it from barrage_layout and hiding it.
 */
package com.widget;

import android.view.View;
import android.widget.TextView;

class KooMainActivity$19 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$19(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void run() {
		TextView textview = activity.textViewQueue.poll();
		// poll returns null on an empty queue, so a run with nothing queued does nothing.
		if(textview != null)
		{
			activity.barrage_layout
			.removeView(textview);
			textview.setVisibility(View.INVISIBLE);
		}
	}

}
