/*
 * Runnable that carries one Announcement until it runs, then adds a barrage message built from
 * that announcement's URL and rank.
 */
package com.widget;

import com.melmenix.Announcement;

class KooMainActivity$15 implements Runnable {

	final KooMainActivity activity;
	/**
	 * Captured at construction and read only when run executes.
	 */
	final Announcement chatEntity;

	KooMainActivity$15(KooMainActivity activity,Announcement chatEntity) {
		super();
		this.activity = activity;
		this.chatEntity = chatEntity;
	
	}
	@Override
	public void run() {
		activity.addBarrageMsg(chatEntity.getUrl(), chatEntity.getRank());
	}

}
