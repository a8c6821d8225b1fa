/*
 * Runnable that makes the activity's gift grid view visible; since it changes a view, it belongs
 * on the UI thread.
 */
package com.widget;

import android.view.View;

class KooMainActivity$14 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$14(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void run() {
		activity.giftGridView.setVisibility(View.VISIBLE);
	}

}
