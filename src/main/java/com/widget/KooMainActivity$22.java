/*
 * Runnable that hides the praise effect button while keeping its layout space, since it uses
 * INVISIBLE rather than GONE.
 */
package com.widget;

import android.view.View;

class KooMainActivity$22 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$22(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void run() {
		activity.btnPraiseEffect.setVisibility(View.INVISIBLE);
	}

}
