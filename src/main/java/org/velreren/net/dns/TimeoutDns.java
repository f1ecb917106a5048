/*
 * Wraps another resolver so that each lookup runs as a task on an executor and the caller waits at
 * most a set time. qyLookup submits a FutureTask, blocks in future.get, and turns interruption, a
 * failure inside the wrapped resolver, and a timeout into three different UnknownHostException
 * subclasses that carry the original cause. When no executor is given, it builds its own pool from
 * the core and max counts.
 */
package org.velreren.net.dns;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.HttpLog;
import org.velreren.net.exception.ExecuteDnsException;
import org.velreren.net.exception.InterruptDnsException;
import org.velreren.net.exception.TimeoutDnsException;

import qiyi.extension.ComicVideoListener;
import qiyi.extension.PcmListener;

public class TimeoutDns implements ComicVideoListener {
	public final static long  DEFAULT_DNS_TIMEOUT_MS = 6000; //ms
    private long    timeout = DEFAULT_DNS_TIMEOUT_MS;
	private BlockingQueue<Runnable> blockingQueue = new SynchronousQueue<Runnable>();
	private  ComicVideoListener  fallbackDns;	
	private Executor executor;

	/**
	 * A null fallback becomes a DefaultDns, and a timeout of zero or below keeps the default of
	 * 6000 ms.
	 */
	public TimeoutDns(int core, int max, long timeoutMs, ComicVideoListener fallback, Executor exe) {
		fallbackDns = fallback;
		if (fallback == null) {
			fallbackDns = new DefaultDns();
		}
		
		if (exe == null) {
			createDefaultLoader(core, max);
		} else {
			this.executor = exe;
		}	
		if (timeoutMs > 0) {
			this.timeout = timeoutMs;
		}
	}
	
	private void createDefaultLoader(int core, int max) {
		// The SynchronousQueue holds no tasks, so once all max threads are busy CallerRunsPolicy
		// runs the lookup on the caller's thread. In that case execute returns only after the
		// lookup ends, and the timeout does not bound that call. Threads above core die after 30
		// idle seconds, and threads are named TimeoutDns#1, TimeoutDns#2 and so on.
		executor = new ThreadPoolExecutor(core, max, 30, TimeUnit.SECONDS, blockingQueue, new ThreadFactory() {
			AtomicInteger atomicInteger = new AtomicInteger(0);
			@Override
			public Thread newThread(Runnable runnable) {
				return new Thread(runnable, "TimeoutDns#" + atomicInteger.incrementAndGet());
			}
		}, new ThreadPoolExecutor.CallerRunsPolicy());
	}

	@Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return qyLookup(hostname).getInetAddressList();
    }
	
    @Override
    public PcmListener qyLookup(final String hostname) throws UnknownHostException {
        // Empty or null hostnames fail here, before any task is submitted.
        if (TextUtils.isEmpty(hostname)) {
            throw new UnknownHostException("Empty hostname");
        }
        try {
            final FutureTask<PcmListener> future = new FutureTask<PcmListener>(new Callable<PcmListener>() {
                @Override
                public PcmListener call() throws UnknownHostException {
                    HttpLog.v("TimeoutDns: thread = %s", Thread.currentThread().getName());
                    return fallbackDns.qyLookup(hostname);
                }
            });
            // On a timeout the task is not cancelled, so the worker goes on with the lookup after
            // the caller has stopped waiting.
            executor.execute(future);
            //block to get result
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            UnknownHostException ex = new InterruptDnsException("DNS failed for " + hostname);
            ex.initCause(e);
            throw ex;
        } catch (ExecutionException e) {
            UnknownHostException ex = new ExecuteDnsException("DNS failed for " + hostname);
            ex.initCause(e);
            throw ex;
        } catch (TimeoutException e) {
            UnknownHostException ex = new TimeoutDnsException("DNS timeout for " + hostname + " after " + timeout + " ms.");
            ex.initCause(e);
            throw ex;
        }
    }
}
