/*
 * Lazily creates one shared instance that hands out two separate thread pools, one for general
 * tasks and one for network requests. Both pools keep no core threads, grow to at most 128
 * threads, hand each task straight to a thread through a fair SynchronousQueue, and let idle
 * threads go after 30 seconds. When all 128 threads are busy, a new task is silently dropped:
 * submitting never blocks or throws for saturation. The getters are synchronized, so each pool is
 * built only once even under concurrent first calls.
 */
package com.iqiyi.acg.runtime.threadpool;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 非阻塞线程池
 */
public class ThreadPoolManager2 {
    private static ThreadPoolManager2 instance;
    private ThreadPoolExecutor commonExecutor = null;
    private ThreadPoolExecutor networkExecutor = null;

    private ThreadPoolManager2(){

    }
    public static synchronized ThreadPoolManager2 getInstance(){
        if (instance == null){
            instance = new ThreadPoolManager2();
        }
        return instance;
    }

    public synchronized ThreadPoolExecutor getCommonExecutor(){
        if(commonExecutor == null){
            // With zero core threads and a queue that holds nothing, each task either goes to an
            // idle thread or starts a new one; the 129th concurrent task is dropped by
            // DiscardPolicy with no exception and no callback.
            commonExecutor = new ThreadPoolExecutor( 0, 128,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(true),
                    new NamedThreadFactory("common-shared"),new ThreadPoolExecutor.DiscardPolicy());
            commonExecutor.allowCoreThreadTimeOut(true);
        }
        return commonExecutor;
    }

    /**
     * 网络请求相关的线程池
     */
    public synchronized ThreadPoolExecutor getNetworkExecutor(){
        if (networkExecutor == null) {
            networkExecutor = new ThreadPoolExecutor( 0, 128,
                    30L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(true),
                    new NamedThreadFactory("common-network-shared"),new ThreadPoolExecutor.DiscardPolicy());
            //允许核心线程超时，防止长时持有内存
            networkExecutor.allowCoreThreadTimeOut(true);
        }
        return networkExecutor;
    }

    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * Static, so the counter is shared by every factory; the first factory created gets 1, the
         * next gets 2. For example, if the common pool is requested first, its threads are
         * "common-shared1-thread-1", "-2"… and the network pool's are
         * "common-network-shared2-thread-1"…
         */
        static final AtomicInteger poolNumber = new AtomicInteger(1);
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final ThreadGroup group;
        final String namePrefix;

        public NamedThreadFactory(String groupName) {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that builds the factory.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = groupName + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // 以对线程池的编号和对线程自身的编号作为线程的名字
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) // 如果是守护线程，则转换成非守护线程
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) // 强制设置优先级
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
