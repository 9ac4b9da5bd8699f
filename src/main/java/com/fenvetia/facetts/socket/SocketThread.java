/*
 * Wraps a Handler that socket work is posted to, tracking pending timeouts in the SocketHandler's
 * callbacks and timeoutTasks maps and holding a deferred close in its idleTask. createHandler must
 * run before any post, postTaskWithTimeout, postClose or cancel call, since all of them use
 * mHandler.
 */
package com.fenvetia.facetts.socket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class SocketThread extends HandlerThread {

	public Handler mHandler;
	final SocketHandler controller;

	public SocketThread(SocketHandler controller, String name) {
		super(name);
		this.controller = controller;
	}

	@SuppressWarnings("SameParameterValue")
    public void createHandler(Context c) {
		// Binds to the context's main looper, not this thread's, so posted runnables run on the
		// main thread.
		this.mHandler = new Handler(c.getMainLooper());
	}

	public void post(Runnable runnable) {
		mHandler.post(runnable);
	}


	public void postTaskWithTimeout(String idCallback, Runnable task, ResponseCallback cb, Runnable timeoutCallback, @SuppressWarnings("SameParameterValue") int durationTimeout) {
		// The callback and timeout are registered under the id before scheduling; the timeout
		// fires durationTimeout ms later unless cancel removes it.
		controller.callbacks.put(idCallback, cb);
		controller.timeoutTasks.put(idCallback, timeoutCallback);
		mHandler.postDelayed(timeoutCallback, durationTimeout);

		mHandler.post(task);
		Log.i("SocketHandler", "postTaskWWithTimeout idCallback=" + idCallback + " " + controller.timeoutTasks.size());
	}

	// Runs the close task now if no task is waiting for a timeout, otherwise keeps it for later
	public void postClose(Runnable r) {
		if (controller.timeoutTasks.size() == 0) {
			Log.i("SocketHandler", "postClose direct");
			mHandler.post(r);
		}  else {
			Log.i("SocketHandler", "postClose pas direct " + controller.timeoutTasks.size());
			controller.idleTask = r;
		}
	}

	public void cancel(Runnable runnable) {
		mHandler.removeCallbacks(runnable);
	}
}
