package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

/**
 * Stand-in for the host platform's thread pool factory (the host platform can't be had here):
 * java.util.concurrent executors whose threads are named after the pool and are daemon threads, so
 * a program using the library ends when its main ends.
 */
public class ThreadPools {

    public static ThreadPool newCachedThreadPool(String name) {
        return new ExecutorThreadPool(Executors.newCachedThreadPool(daemonThreads(name)));
    }

    public static ThreadPool newFixedThreadPool(String name, int size) {
        return new ExecutorThreadPool(Executors.newFixedThreadPool(size, daemonThreads(name)));
    }

    private static ThreadFactory daemonThreads(String name) {
        AtomicInteger threadCnt = new AtomicInteger();
        return task -> {
            Thread thread = new Thread(task, name + "-" + threadCnt.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    private static class ExecutorThreadPool implements ThreadPool {

        private final ExecutorService executor;

        ExecutorThreadPool(ExecutorService executor) {
            this.executor = executor;
        }

        @Override
        public void execute(Runnable task) {
            executor.execute(task);
        }

        @Override
        public void execute(Runnable task, RequestContext requestContext) {
            executor.execute(task);
        }

        @Override
        public <T> Future<T> submit(Callable<T> task, RequestContext requestContext) {
            return executor.submit(task);
        }
    }
}
