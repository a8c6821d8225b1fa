/*
 * Runnable that drives the gift animation queue: while entries remain it flags playback as active
 * and plays the next animation, otherwise it marks playback idle.
 */
package com.widget;

class KooMainActivity$16 implements Runnable {

	final KooMainActivity activity;
	

	KooMainActivity$16(KooMainActivity activity) {
		super();
		this.activity = activity;
	
	}
	@Override
	public void run() {
			if (activity.giftAnimQueue.size() > 0) {
				activity.isGiftPlay = true;
				activity.PlayGiftAnim();

			} else {
				activity.isGiftPlay = false;
			}
	}

}
