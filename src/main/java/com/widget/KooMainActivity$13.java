/*
 * Runnable that makes the activity's face grid view visible; since it changes a view, it belongs
 * on the UI thread.
 */
package com.widget;

import android.view.View;

class KooMainActivity$13 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$13(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void run() {
		activity.faceGridView.setVisibility(View.VISIBLE);
	}

}
