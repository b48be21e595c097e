package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;

/**
 * Stand-in for the host platform's thread pool (the host platform can't be had here). The request
 * context is handed in but not used.
 */
public interface ThreadPool {

    void execute(Runnable task);

    void execute(Runnable task, RequestContext requestContext);

    <T> Future<T> submit(Callable<T> task, RequestContext requestContext);
}
