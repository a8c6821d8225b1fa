/*
 * Countdown timer that reports each tick to a Handler as a Message carrying the caller's what code
 * and the whole seconds left; finishing sends nothing.
 */
package com.utils;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

public class CountdownHandlerTimer extends CountDownTimer {

	/**
	 * 每次计时间隔向 Handler 发送剩余秒数
	 */

	private Handler handler;
	private int messageWhat = 0;
	private long totalMillis;
	private long intervalMillis;

	public CountdownHandlerTimer(long millisInFuture, long countDownInterval,
			Handler han, int mesWhat) {
		super(millisInFuture, countDownInterval);
		this.totalMillis = millisInFuture;
		this.intervalMillis = countDownInterval;
		this.handler = han;
		this.messageWhat = mesWhat;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Message msg = new Message();
		msg.what = this.messageWhat;

		// 剩余秒数
		Bundle b = new Bundle();
		// Integer division truncates, so 2999 ms left is sent as 2.
		b.putLong("finishTime", millisUntilFinished / 1000);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	@Override
	public void onFinish() {
	}
}
