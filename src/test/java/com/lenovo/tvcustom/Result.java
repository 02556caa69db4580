/*
 * Records one library callback for tests: onFinished stores the outcome and its calling thread,
 * then counts down a latch, and await blocks on that latch for up to ten seconds before failing.
 */
package com.lenovo.tvcustom;

import static org.junit.Assert.assertTrue;

import com.lenovo.tvcustom.lenovo.LenovoService;
import com.lenovo.tvcustom.utils.ThirdPart;
import com.lenovo.tvcustom.weibo.WeiboService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A listener of each of the library's kinds that records its one call and waits for it. */
public class Result implements LenovoService.OnAuthenListener, ThirdPart.OnAuthenListener,
		WeiboService.OnAuthenListener {
	private final CountDownLatch called = new CountDownLatch(1);
	/**
	 * These are volatile because onFinished may run on a worker thread while the test thread reads
	 * them after await.
	 */
	public volatile boolean success;
	public volatile String value;
	public volatile Thread thread;

	@Override
	public void onFinished(boolean success, String value) {
		this.success = success;
		this.value = value;
		this.thread = Thread.currentThread();
		called.countDown();
	}

	public Result await() throws InterruptedException {
		assertTrue("listener not called", called.await(10, TimeUnit.SECONDS));
		return this;
	}
}
