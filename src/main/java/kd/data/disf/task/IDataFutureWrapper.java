/*
 * Future handed out for a task before a worker has started it. get waits on the wrapper's monitor
 * until setSrcFuture supplies the worker's Future and notifyAll wakes the waiters, then delegates
 * to it. The wait wakes every 100 ms to recheck cancellation of the task or its group, which does
 * not notify. cancel, isCancelled and isDone combine the task's state with that of the source
 * future.
 */
package kd.data.disf.task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kd.bos.context.RequestContext;

/**
 * 等待队列中任务的Future：调度线程把任务交给工作线程池后才有源Future
 *
 * @param <V>
 */
public class IDataFutureWrapper<V> implements Future<V> {

    protected final IDataWorkTask<V> srcWorkTask;

    protected Future<V> srcFuture;

    public IDataFutureWrapper(IDataWorkTask<V> srcWorkTask) {
        this.srcWorkTask = srcWorkTask;
    }

    public synchronized void setSrcFuture(Future<V> srcFuture) {
        this.srcFuture = srcFuture;
        this.notifyAll();
    }

    public RequestContext getTenantRequestContext() {
        return srcWorkTask.getTenantRequestContext();
    }

    /**
     * The dispatcher drops a task whose group is in cancel mode without a source future; a cancelled
     * task counts as dropped too, since its result is never wanted.
     */
    protected boolean isDropped() {
        // A task that is not an IDataAbstractWorkTask is dropped only by its own cancellation.
        return srcWorkTask.isCancelled() || (srcWorkTask instanceof IDataAbstractWorkTask
                && ((IDataAbstractWorkTask<V>) srcWorkTask).taskGroupCondition.isCancelMode());
    }

    /**
     * Waits for the source future until the deadline (0: none); a cancelled or dropped task gives
     * CancellationException.
     */
    protected synchronized Future<V> waitForSrcFuture(long deadline) throws InterruptedException, TimeoutException {
        // Checked before the loop, so a cancelled task throws even when its source future has
        // already been set.
        if (srcWorkTask.isCancelled()) {
            throw new CancellationException();
        }
        while (srcFuture == null) {
            if (isDropped()) {
                throw new CancellationException();
            }
            long waitMillis = 100;
            // With a deadline 250 ms away, the waits are 100, 100 and 50 ms, and the next pass
            // gives at most 0 and throws; a deadline of 0 never times out.
            if (deadline > 0 && (waitMillis = Math.min(waitMillis, deadline - System.currentTimeMillis())) <= 0) {
                throw new TimeoutException();
            }
            // wait releases the monitor, so setSrcFuture can enter and wake this thread early.
            this.wait(waitMillis);
        }
        return srcFuture;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        try {
            // A deadline of 0 never raises TimeoutException, so the catch exists only to satisfy
            // the signature.
            return waitForSrcFuture(0).get();
        } catch (TimeoutException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A zero or negative timeout still allows one millisecond, and the same deadline covers
        // waiting for the source future and then its result.
        long deadline = System.currentTimeMillis() + Math.max(1, unit.toMillis(timeout));
        return waitForSrcFuture(deadline).get(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // The task is cancelled first, so an IDataAbstractWorkTask that a worker runs later skips
        // its job in call; the result is true if either cancel succeeds.
        boolean result = srcWorkTask.cancel(mayInterruptIfRunning);
        // Holding the monitor keeps setSrcFuture from setting a source future between this check
        // and its cancel.
        if (srcFuture != null) {
            result = srcFuture.cancel(mayInterruptIfRunning) || result;
        }
        return result;
    }

    @Override
    public synchronized boolean isCancelled() {
        return srcWorkTask.isCancelled() || (srcFuture != null && srcFuture.isCancelled());
    }

    @Override
    public synchronized boolean isDone() {
        return srcWorkTask.isDone() || (srcFuture != null && srcFuture.isDone());
    }
}
