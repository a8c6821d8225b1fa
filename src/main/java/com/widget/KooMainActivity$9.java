/*
 * Runnable that scrolls vscroll_main to the stored vertical position nScrollPos, with a horizontal
 * offset of zero.
 */
package com.widget;

class KooMainActivity$9 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$9(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}

	@Override
	public void run() {
		activity.vscroll_main
		.scrollTo(0, activity.nScrollPos);

	}

}
