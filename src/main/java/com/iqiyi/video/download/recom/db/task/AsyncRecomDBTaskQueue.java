/*
 * Runs recommendation database tasks one at a time on a dedicated worker thread and reports each
 * result on the main thread. run takes tasks in FIFO order from a queue locked on its own monitor
 * and calls process off the main thread. It then drops any pending timeout message for that task
 * and posts a completion message. The static main-looper handler turns that message into callBack,
 * or a timeout message into callBackTimeout.
 */
package com.iqiyi.video.download.recom.db.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 猜你喜欢异步执行服务
 */
public class AsyncRecomDBTaskQueue extends Thread {
	@SuppressLint("HandlerLeak")
	private final static Handler HANDLER = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AbstractRecomDBTask task = (AbstractRecomDBTask) msg.obj;
				task.callBack();
				break;
			case 2:
				AbstractRecomDBTask task2 = (AbstractRecomDBTask) msg.obj;
				task2.callBackTimeout();
				break;
			default:
				break;
			}
		}
	};

	private Queue<AbstractRecomDBTask> taskQueue;
	private boolean isStop;

	public AsyncRecomDBTaskQueue() {
		super("AsyncRecomDBTaskQueue");
		this.taskQueue = new LinkedList<AbstractRecomDBTask>();
		this.isStop = false;
	}

	@Override
	public void run() {
		try {
			while (!isStop) {
				AbstractRecomDBTask task = null;
				synchronized (taskQueue) {
					if (taskQueue.isEmpty()) {
						// After wait returns, the loop checks isStop again before it looks at the
						// queue.
						taskQueue.wait();
						continue;
					} else {
						task = taskQueue.poll();
					}
				}
				task.process();
				// Messages are matched by this task object, so a timeout still queued for it is
				// not delivered once it has finished, and other tasks' timeouts stay untouched.
				HANDLER.removeMessages(2, task);
				HANDLER.obtainMessage(1, task).sendToTarget();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag; leaving the loop ends the thread.
			Thread.currentThread().interrupt();
		}
	}
}
