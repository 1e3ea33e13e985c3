/*
 * Extends AsyncTask with launch helpers that pick an executor and return false on rejection
 * instead of throwing. Subclasses supply getPreferredExecutor. executeOnPreferredExecutor uses
 * that executor and falls back to the platform THREAD_POOL_EXECUTOR when it returns null. The
 * nested AsyncTaskExecutors builds two bounded thread pools, sized from the CPU count in static
 * initializers, each with its own queue and thread factory. As with any AsyncTask, an instance can
 * be launched once; a second launch throws IllegalStateException, which these helpers do not
 * catch.
 */
package com.norrovan.boilerplate.utils;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask with helpers to run it on a chosen executor.
 */
public abstract class ExecutorAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Returns false when the pool and its 128-slot queue are both full and the task is refused;
     * that task then never runs.
     */
    public boolean executeOnParallelExecutor(Params... params){
        try {
            executeOnExecutor(AsyncTaskExecutors.parallelExecutor, params);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Uses the platform SERIAL_EXECUTOR, not AsyncTaskExecutors.serialExecutor, so tasks run one
     * at a time in submission order.
     */
    public boolean executeOnSerialExecutor(Params... params){
        try {
            executeOnExecutor(SERIAL_EXECUTOR, params);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    public boolean executeOnThreadPoolExecutor(Params... params){
        try {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Fallback used by executeOnPreferredExecutor when the subclass supplies no executor.
     */
    private  Executor getPreferredExecutorForType() {
            return THREAD_POOL_EXECUTOR;
    }


    public boolean executeOnPreferredExecutor(Params... params) {
        Executor executor = getPreferredExecutor();

        if(executor==null){
            executor = getPreferredExecutorForType();
        }

        try {
            executeOnExecutor(executor, params);
            return true;
        }catch (RejectedExecutionException r){
            return false;
        }
    }

    /**
     * May return null to select the default thread pool.
     */
    public abstract Executor getPreferredExecutor();

    public abstract void cancelAsyncTask(boolean mayInterruptRunning);



    public  static  class  AsyncTaskExecutors {


        /**
         * Example: on 4 cores each pool keeps 5 core threads and can grow to 9, and threads above
         * the core count end after 1 idle second.
         */
        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
        private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
        private static final int KEEP_ALIVE = 1;

        public final static Executor parallelExecutor;
        public final static Executor serialExecutor;



        /**
         * Bounded queue: a ThreadPoolExecutor adds threads beyond the core size only once this
         * queue holds 128 tasks, and rejects submissions when both are full.
         */
        private static final BlockingQueue<Runnable> parallelQueue = new LinkedBlockingQueue<Runnable>(128);

        private static  final  ThreadFactory parallelThreadFactory = new AsyncTaskDefaultThreadFactory();

        /**
         * Names threads "AsyncTask #1", "AsyncTask #2" and so on, with a separate counter for each
         * factory instance.
         */
        public static class AsyncTaskDefaultThreadFactory implements ThreadFactory {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "AsyncTask #" + this.threadCounter.getAndIncrement());
            }
        }

        static {
            parallelExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, parallelQueue, parallelThreadFactory);
        }


            private static  final  ThreadFactory serialThreadFactory = new AsyncTaskNumberedThreadFactory();
            private static final BlockingQueue<Runnable> serialQueue = new LinkedBlockingQueue<Runnable>(128);

            static {
                // Uses the same core and maximum sizes as the parallel pool, so it runs several
                // tasks at once; only its queue and thread factory are separate.
                serialExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, serialQueue, serialThreadFactory);
            }



        public static class AsyncTaskNumberedThreadFactory implements ThreadFactory {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "AsyncTask #" + this.threadCounter.getAndIncrement());
            }
        }

    }

}
