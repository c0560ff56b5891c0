/*
 * Wraps an ExecutorService, keeping the Future of each submitted runnable so that pending work can
 * be cancelled together. Both methods lock the future list, and submit prunes finished futures on
 * each call.
 */
package com.lordetor.push.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class TaskSubmitter {

	final ExecutorService executorService;

	List<Future<?>> mFutures;

	public TaskSubmitter(ExecutorService executorService) {
		this.executorService = executorService;
		mFutures = new ArrayList<Future<?>>();
	}

	/**
	 * Returns null and submits nothing when the task is null or the executor is null, shut down or
	 * terminated.
	 */
	public Future<?> submit(Runnable task) {

		Future<?> result = null;

		synchronized (mFutures) {
			if (executorService != null && !executorService.isTerminated() && !executorService.isShutdown() && task != null) {
				result = executorService.submit(task);
				if (result != null) {
					for (Iterator<Future<?>> it = mFutures.iterator(); it.hasNext();) {
						if (it.next().isDone()) {
							it.remove();
						}
					}
					mFutures.add(result);
				}
			}
		}

		return result;
	}

	/**
	 * 取消全部的请求任务
	 */
	public void cancelAllTask() {

		if (executorService != null && !executorService.isTerminated() && !executorService.isShutdown()) {
			synchronized (mFutures) {
				// The executor is shut down first so no new task is accepted; the pending futures
				// are then cancelled with false, so tasks already running are not interrupted.
				executorService.shutdown();
			}

			if (mFutures != null && mFutures.size() > 0) {
				synchronized (mFutures) {
					for (Future<?> future : mFutures) {
						if (future != null && !future.isDone() && !future.isCancelled()) {
							future.cancel(false);
						}
					}
				}
			}

		}

	}


}
