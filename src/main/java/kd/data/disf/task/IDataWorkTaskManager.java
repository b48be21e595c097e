/*
 * Process-wide task scheduler on top of the platform thread pools. By default a task is wrapped in
 * an IDataFutureWrapper and appended to a FIFO waiting queue. One dispatcher thread, started by
 * the constructor, takes the head of the queue while the running count is below
 * workThreadPoolMaxSize and submits it to the worker pool. The completion callback on each
 * dispatched task decrements the count and wakes the dispatcher. Tasks flagged as helper skip the
 * queue and the limit and go straight to the helper pool. A wrapper receives its underlying future
 * only when the task is dispatched.
 */
package kd.data.disf.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * <pre>
 *  并行任务管理器,单实例
 *  可以根据系统计算资源情况调整最大工作线程数目
 * </pre>
 */
public class IDataWorkTaskManager {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * manager.
     */
    private volatile static IDataWorkTaskManager instance;

    private static final Log logger = LogFactory.getLog(IDataWorkTaskManager.class);

    public static IDataWorkTaskManager getInstance() {
        // Reads the volatile field once on the fast path, and re-reads it under the class lock
        // before creating the instance.
        IDataWorkTaskManager localInstance = instance;
        if (localInstance == null) {
            synchronized (IDataWorkTaskManager.class) {
                if ((localInstance = instance) == null) {
                    try {
                        instance = localInstance = new IDataWorkTaskManager();
                    } catch (Exception e) {
                        logger.error("初始化基于BOS线程池的并行任务管理器失败:" + ExceptionUtils.getStackTrace(e));
                        // After a failed construction the instance stays null, so the next call
                        // tries again.
                        throw e;
                    }
                }
            }
        }
        return localInstance;
    }

    /**
     * Read once, when the manager is built.
     */
    protected int availableProcessors = Runtime.getRuntime().availableProcessors();
    /**
     * 最大并行线程数，为处理器数的倍数，可通过reset来设置
     */
    protected int maxThreadCnt = availableProcessors * 4;

    /**
     * 同时运行的任务数上限，达到上限时新任务留在等待队列中
     */
    protected volatile int workThreadPoolMaxSize = maxThreadCnt * 4;

    /**
     * 执行等待队列中任务的工作线程池
     */
    protected ThreadPool threadPool = ThreadPools.newCachedThreadPool("IDataTask_Worker");

    /**
     * 辅助线程池，任务直接提交执行，不经过等待队列
     */
    protected ThreadPool helperThreadPool = ThreadPools.newCachedThreadPool("IDataTask_Helper");

    /**
     * 调度线程，按先进先出从等待队列取出任务提交到工作线程池；单实例线程，1个足够
     */
    protected ThreadPool jobMasterPool = ThreadPools.newFixedThreadPool("IDataTask_JobMaster", 1);

    /**
     * 当前正在运行的线程数目
     */
    protected AtomicInteger runningThreadCnt = new AtomicInteger(0);

    /**
     * 等待执行的任务队列，从尾部加入，从头部取出
     */
    protected ConcurrentLinkedDeque<IDataFutureWrapper> waitingTaskQueue = new ConcurrentLinkedDeque<>();

    /**
     * 调度线程等待与唤醒所用的锁
     */
    protected Object waitingTaskCnt = new Object();

    /**
     * Adapts a Runnable, a Callable or an IDataWorkTask into an IDataAbstractWorkTask. Its
     * doTaskJob runs the wrapped work and then always calls the completion consumer.
     */
    protected static class RunnableWorkTaskWrapper extends IDataAbstractWorkTask {

        private Callable callableTask;

        private Runnable runnableTask;

        /**
         * true selects callableTask and false selects runnableTask, so exactly one of the two is
         * set.
         */
        private final boolean needReturnValue;

        protected Consumer<RunnableWorkTaskWrapper> taskCompletedConsumer;

        protected RunnableWorkTaskWrapper(Runnable workTask, Consumer<RunnableWorkTaskWrapper> taskCompletedConsumer) {
            // Runnable and plain Callable wrappers are keyed by the current time in milliseconds,
            // so two wrapped in the same millisecond share a key. IDataWorkTask wrappers take the
            // task's own key.
            super(System.currentTimeMillis());
            this.runnableTask = workTask;
            this.needReturnValue = false;
            this.taskCompletedConsumer = taskCompletedConsumer;
        }

        protected RunnableWorkTaskWrapper(IDataWorkTask workTask, Consumer<RunnableWorkTaskWrapper>
                taskCompletedConsumer) {
            super(workTask.getTaskKey());
            this.callableTask = workTask;
            this.needReturnValue = true;
            this.taskCompletedConsumer = taskCompletedConsumer;
            this.requestContext = workTask.getTenantRequestContext();
            // If the task carries no request context, a fresh thread-pool context is used.
            if (this.requestContext == null) {
                this.requestContext = RequestContextCreator.createForThreadPool();
            }
        }

        protected RunnableWorkTaskWrapper(Callable workTask, Consumer<RunnableWorkTaskWrapper> taskCompletedConsumer) {
            super(System.currentTimeMillis());
            this.callableTask = workTask;
            this.needReturnValue = true;
            this.taskCompletedConsumer = taskCompletedConsumer;
            this.requestContext = RequestContextCreator.createForThreadPool();
        }

        @Override
        protected Object doTaskJob() {
            try {
                if (this.needReturnValue) {
                    return callableTask.call();
                } else {
                    runnableTask.run();
                    return null;
                }
            } catch (Exception e) {
                // Any Exception is wrapped in a KDBizException with an empty code and the cause's
                // message.
                throw new KDBizException(e, new ErrorCode("", e.getMessage()));
            } finally {
                // Because this runs in finally, the completion consumer fires on success and
                // failure alike. For dispatched tasks this is what frees a running slot, and
                // without it the count would reach the limit and dispatching would stop.
                if (this.taskCompletedConsumer != null) {
                    this.taskCompletedConsumer.accept(this);
                }
            }
        }
    }


    protected IDataWorkTaskManager() {
        jobMasterPool.execute(() -> {
            for (; ; ) {
                try {
                    // The dispatcher idles when nothing is queued or the limit is reached, for
                    // example 128 running against a limit of 128. The 5000 ms timeout means a
                    // missed notify delays dispatching by at most five seconds.
                    if (waitingTaskQueue.isEmpty() || workThreadPoolMaxSize <= this.runningThreadCnt.get()) {
                        synchronized (waitingTaskCnt) {
                            waitingTaskCnt.wait(5000);
                        }
                        continue;
                    }

                    // In this class only this thread removes entries, so the head found non-empty
                    // above is still present here.
                    IDataFutureWrapper taskWrapper = waitingTaskQueue.removeFirst();
                    if (taskWrapper.srcWorkTask != null) {
                        if (taskWrapper.srcWorkTask instanceof IDataAbstractWorkTask) {
                            IDataAbstractWorkTask abstractWorkTask = (IDataAbstractWorkTask) taskWrapper.srcWorkTask;
                            // A task whose group is in cancel mode is dropped without running, and
                            // its wrapper never receives an underlying future.
                            if (abstractWorkTask.taskGroupCondition.isCancelMode()) {
                                continue;
                            }
                        }
                        Future result = threadPool.submit(new RunnableWorkTaskWrapper(taskWrapper.srcWorkTask,
                                (curWorkTaskWrapper) -> {
                                    runningThreadCnt.decrementAndGet();
                                    synchronized (waitingTaskCnt) {
                                        waitingTaskCnt.notifyAll();//当前线程结束，唤醒任务队列
                                    }
                                }), taskWrapper.getTenantRequestContext());
                        taskWrapper.setSrcFuture(result);
                        // The count rises only after a successful submit, and the callback above
                        // lowers it again when the task ends.
                        runningThreadCnt.incrementAndGet();

                    }

                } catch (InterruptedException e) {
                }
            }
        });
    }

    /**
     * 按处理器数的倍数重新设置最大线程数
     *
     * @param maxThreadCoefficient
     * @param threadPoolMaxSizeCoefficient
     */
    public void reset(int maxThreadCoefficient, int threadPoolMaxSizeCoefficient) {
        // For example, with 8 processors reset(2, 3) gives maxThreadCnt 16 and a dispatch limit of
        // 24. No bounds are checked, so a coefficient of 0 or less leaves every queued task
        // waiting.
        this.maxThreadCnt = this.availableProcessors * maxThreadCoefficient;
        this.workThreadPoolMaxSize = this.availableProcessors * threadPoolMaxSizeCoefficient;
    }

    /**
     * A null task returns null. An explicit context replaces the task's own, a task with no
     * context gets a fresh one, and otherwise the task keeps its context.
     */
    protected IDataFutureWrapper addToWaitingTaskQueue(IDataWorkTask workTask, RequestContext requestContext) {
        if (workTask == null) {
            return null;
        }
        if (requestContext != null) {
            workTask.setRequestContext(requestContext);
        } else if (workTask.getTenantRequestContext() == null) {
            workTask.setRequestContext(RequestContextCreator.createForThreadPool());
        }
        //包裹future队列，保留task对象引用的便利性
        IDataFutureWrapper resultWrapper = new IDataFutureWrapper(workTask);
        //按同步队列进行
        waitingTaskQueue.addLast(resultWrapper);

        // Wakes the dispatcher at once instead of leaving it in its timed wait.
        synchronized (waitingTaskCnt) {
            waitingTaskCnt.notifyAll();
        }
        return resultWrapper;
    }


    public void execute(Runnable workTask) {
        // Wrapping the Runnable sends it through the waiting queue and the running limit like any
        // other task.
        this.execute(new RunnableWorkTaskWrapper(workTask, null));
    }

    public void execute(Runnable workTask, RequestContext requestContext) {
        this.execute(new RunnableWorkTaskWrapper(workTask, null), requestContext, false);
    }

    public void execute(IDataWorkTask<?> workTask) {
        execute(workTask, workTask.getTenantRequestContext(), false);
    }

    public void execute(IDataWorkTask<?> workTask, boolean asHelperThread) {
        execute(workTask, workTask.getTenantRequestContext(), asHelperThread);
    }

    /**
     * A null context is replaced by a fresh thread-pool context. The helper path runs at once,
     * outside the queue, the limit and runningThreadCnt.
     */
    public void execute(IDataWorkTask<?> workTask, RequestContext requestContext, boolean asHelperThread) {
        if (requestContext == null) {
            requestContext = RequestContextCreator.createForThreadPool();
        }
        if (asHelperThread) {
            helperThreadPool.execute(workTask, requestContext);
        } else
            addToWaitingTaskQueue(workTask, requestContext);
    }

    /**
     * Always runs under a fresh thread-pool context. On the queued path the Callable is wrapped a
     * first time here.
     */
    public <T> Future<T> submit(Callable<T> workTask, boolean asHelperThread) {
        return submit(new RunnableWorkTaskWrapper(workTask, null), RequestContextCreator.createForThreadPool(),
                asHelperThread);
    }

    /**
     * The helper path submits the raw Callable. Otherwise the Callable is wrapped and queued under
     * the given or a fresh context.
     */
    public <T> Future<T> submit(Callable<T> workTask, RequestContext requestContext, boolean asHelperThread) {
        if (requestContext == null) {
            requestContext = RequestContextCreator.createForThreadPool();
        }
        if (asHelperThread) {
            return helperThreadPool.submit(workTask, requestContext);
        }

        return addToWaitingTaskQueue(new RunnableWorkTaskWrapper(workTask, null), requestContext);
    }

    public <T> Future<T> submit(IDataWorkTask<T> workTask) {
        // Passing null lets the task keep its own context, or get a fresh one if it has none.
        return addToWaitingTaskQueue(workTask, null);
    }

    public <T> Future<T> submit(IDataWorkTask<T> workTask, boolean asHelperThread) {
        if (asHelperThread) {
            // On the helper path the task runs under a new thread-pool context, not its own.
            return helperThreadPool.submit(workTask, RequestContextCreator.createForThreadPool());
        }
        return addToWaitingTaskQueue(workTask, null);
    }

    public <T> Future<T> submit(IDataWorkTask<T> workTask, RequestContext requestContext) {
        return addToWaitingTaskQueue(workTask, requestContext);
    }

    public int getAvailableProcessors() {
        return this.availableProcessors;
    }

    /**
     * Number of queued tasks that have been dispatched and have not yet finished.
     */
    public int getRunningThreadCnt() {
        return this.runningThreadCnt.get();
    }

    public int getMaxThreadCnt() {
        return this.maxThreadCnt;
    }
}
