/*
 * A timer thread calls tick, which posts onTick to the main looper so that a subclass can change
 * views there.
 */
package com.ixviza.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * 计时器回调：tick在计时器线程上调用，onTick在主线程上执行
 *
 */
public abstract class TimerCallback {

	/**
	 * The handler is bound to the main looper, so the callback can be created on any thread.
	 */
	private final Handler _handler = new Handler(Looper.getMainLooper());

	public void tick(final int period) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				onTick(period);
			}
		});
	}

	/**
	 * 每次计时后在主线程调用
	 *
	 * @param period
	 *            ：剩余秒数
	 */
	public void onTick(final int period) {
	}
}
