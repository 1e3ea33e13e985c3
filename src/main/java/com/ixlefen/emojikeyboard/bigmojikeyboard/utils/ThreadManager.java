/*
 * Provides one process-wide ThreadManager that holds two lazily created thread pools, one for IO
 * and one for background work, each wrapping a ThreadPoolExecutor. Both pool fields are volatile
 * and built with double-checked locking on the class, so concurrent first calls still create only
 * one pool each. Both pools share one thread factory, and each recreates its executor if it was
 * shut down before taking a new task.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    public static final String TAG = "ThreadManager";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Gives 2 to 4 core threads: 8 CPUs give min(7, 4) = 4, while 2 CPUs give min(1, 4) = 1, which
     * is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static ThreadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ThreadManager() {
    }

    private volatile ThreadPool ioExecutor;
    private volatile ThreadPool backgroundExecutor;

    public ThreadPool getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadManager.class) {
                if (ioExecutor == null) {
                    ioExecutor = new ThreadPool(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L);
                }
            }
        }
        return ioExecutor;
    }

    public ThreadPool getBackgroundExecutor() {
        if (backgroundExecutor == null) {
            synchronized (ThreadManager.class) {
                if (backgroundExecutor == null) {
                    backgroundExecutor = new ThreadPool(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L);
                }
            }
        }
        return backgroundExecutor;
    }

    public static class ThreadPool {
        /**
         * The factory is static, so both pools draw names from one counter and threads are
         * numbered ThreadManager #1, #2 and so on across the IO and background pools.
         */
        private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, TAG + " #" + threadNumber.getAndIncrement());
            }
        };

        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveSeconds;

        private ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveSeconds) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
            createExecutor();
        }

        private void createExecutor() {
            // The LinkedBlockingQueue has no capacity bound, so once the core threads are busy
            // ThreadPoolExecutor queues new tasks instead of starting threads up to maxPoolSize.
            // The 30-second keep-alive applies only to threads above the core size.
            executor = new ThreadPoolExecutor(
                    corePoolSize,
                    maxPoolSize,
                    keepAliveSeconds,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    THREAD_FACTORY,
                    new ThreadPoolExecutor.AbortPolicy());
        }

        /**
         * A null command is ignored. If the executor has been shut down, a fresh one with the same
         * sizes replaces it before the task is submitted.
         */
        public void execute(Runnable command) {
            if (command != null) {
                if (executor.isShutdown() || executor.isTerminated() || executor.isTerminating())
                    createExecutor();
                executor.execute(command);
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * ensures the instance is created only once.
     */
    public static class SingletonHolder {
        public static ThreadManager INSTANCE = new ThreadManager();

        private SingletonHolder() {
        }
    }
}
