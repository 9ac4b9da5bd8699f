/*
 * Runs queued chat entries one at a time. processQueue reads the head entry's stored task record
 * and builds the task class named in it by reflection, passing a QueueTaskCallback. It then
 * executes the task with the stored params. Entries with no record, or with an index at or above
 * maxExecTasks, are reported and dropped. Reflection or execution failures reschedule the entry
 * and drop it. In both cases processing recurses to the next head. When the queue is empty, the
 * session is resumed if any enabled task ran, and a pending stop callback fires. start installs
 * the listener as data handler, while stop and forceStop clear it.
 */
package com.fenvetia.facetts.controller;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AsyncTaskQueue
{
	/**
	 * stop reads this flag to decide whether to call back at once or to defer the callback until
	 * the queue drains.
	 */
	boolean isTreating = false;
	List queue = new ArrayList<>();
	HashSet failures = new HashSet<>();
	private Callback stopCallback = null;
	boolean forceStopped = false;
	private boolean keepAlive = false;
	/**
	 * Example: a record whose index is 10 counts as an error with this default, so it is reported
	 * through notifyFacettChange and removed.
	 */
	int maxExecTasks = 10;
	private DoneListener listener = new AsyncTaskCreatedListener(this);
	static final String TAG = AsyncTaskQueue.class.getSimpleName();

	final void processQueue()
	{
		boolean error = false;
		FlowController controller = FlowController.getInstance();

		RealmDataController dataAccess = controller.getDataAccess();
		Log.d(TAG, " queue size is " + queue.size());
		String chatInfo = null;
		if (queue.size() > 0)
		{
			isTreating = true;
			chatInfo = (String)queue.get(0);
			try
			{
				ChatState asyncTaskInfo = dataAccess.getAsyncTaskExecution(chatInfo);

				error = (asyncTaskInfo == null) || (asyncTaskInfo.index >= maxExecTasks);
				if (!error)
				{
					Class<?> clazz = Class.forName(asyncTaskInfo.title);
					Log.i(TAG, "Running AsyncTaskFactory id: " + chatInfo + " name:" + asyncTaskInfo.title + " execTaskNumber=" + asyncTaskInfo.index);
					Constructor constr = clazz.getConstructor(new Class[]{Callback.class});
					// The flag latches once any enabled task is launched, so resumeSession runs
					// once, when the queue next drains.
					if ((!this.keepAlive) && (asyncTaskInfo.enabled))
					{
						this.keepAlive = true;
					}
					AsyncTask task = (AsyncTask)constr.newInstance(new Object[]{new QueueTaskCallback(this, chatInfo, controller)});
					task.execute(dataAccess.getAsyncTaskParams(chatInfo));
				}
				else
				{
					Log.e(TAG, "AsyncTaskFactory more than " + maxExecTasks + ": " + chatInfo);
					controller.notifyFacettChange(chatInfo, false, failures);
					// The entry must be removed before recursing; otherwise the same head would be
					// picked again on every call.
					queue.remove(chatInfo);
					processQueue();
				}
			}
			catch (Throwable e)
			{
				Log.e(TAG, "treat - " + chatInfo, e);
				// After forceStop, the failed entry is neither rescheduled nor removed, and
				// processing ends here.
				if (!this.forceStopped)
				{
					controller.scheduleRefresh(chatInfo);
					this.queue.remove(chatInfo);
					processQueue();
				}
			}
		}
		else
		{
			Log.i(TAG, "AsyncTaskFactory nothing in queue");
			if (this.keepAlive)
			{
				this.keepAlive = false;
				controller.resumeSession();
			}
			isTreating = false;
			if (stopCallback != null)
			{
				stopCallback.onDone(null);
				stopCallback = null;
			}
		}
	}

	public void start()
	{
		Log.i(TAG, "start");
		forceStopped = false;
		FlowController.getInstance().getDataAccess().setDataHandler(null);
		FlowController.getInstance().getDataAccess().setDataHandler(listener);
		// Triggers a first pass right away instead of waiting for the data handler to fire.
		listener.onDone();
	}

	public void stop(Callback callback)
	{
		Log.i(TAG, "stop");
		// forceStopped is reset here too, so after a stop that follows forceStop, later failures
		// are rescheduled again.
		forceStopped = false;
		FlowController.getInstance().getDataAccess().setDataHandler(null);
		if (!isTreating)
		{
			Log.i(TAG, "reallyClose !isTreating");
			callback.onDone(null);
		}
		else
		{
			stopCallback = callback;
		}
	}

	public void forceStop()
	{
		Log.i(TAG, "forceStop");
		forceStopped = true;
		FlowController.getInstance().getDataAccess().setDataHandler(null);
		// isTreating is reset so that a later stop calls back at once; a task already executing is
		// not cancelled.
		queue.clear();
		isTreating = false;
	}
}
