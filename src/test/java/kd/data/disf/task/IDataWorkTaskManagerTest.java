package kd.data.disf.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Test;

import kd.data.disf.event.IWorkTaskStatusChangeListener;

public class IDataWorkTaskManagerTest {

    /** A work task that runs the given job and tells the events list what happened to it. */
    static class Step extends IDataAbstractWorkTask<String> {
        private final Supplier<String> job;

        Step(String key, Supplier<String> job, List<String> events) {
            super(key);
            this.job = job;
            setTaskStatusChangeListener(new IWorkTaskStatusChangeListener() {
                @Override
                public void beforeTaskStart(Object taskKey, Callable work) {
                    events.add("start:" + taskKey);
                }

                @Override
                public void afterTaskCompleted(Object taskKey, Callable work, Object actualResult) {
                    events.add("done:" + taskKey + "=" + actualResult);
                }

                @Override
                public void onTaskError(Object taskKey, Callable work, Throwable err) {
                    events.add("error:" + taskKey + ":" + err.getMessage());
                }
            });
        }

        @Override
        protected String doTaskJob() {
            return job.get();
        }
    }

    static <T> T get(Future<T> future) throws Exception {
        return future.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void managerRunsCallablesRunnablesAndWorkTasks() throws Exception {
        IDataWorkTaskManager manager = IDataWorkTaskManager.getInstance();
        assertTrue(get(manager.submit(() -> Thread.currentThread().getName(), false)).startsWith("IDataTask_Worker"));
        assertTrue(get(manager.submit(() -> Thread.currentThread().getName(), true)).startsWith("IDataTask_Helper"));
        CountDownLatch ran = new CountDownLatch(1);
        manager.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        List<String> events = new CopyOnWriteArrayList<>();
        assertEquals("fine", get(manager.submit(new Step("ok", () -> "fine", events))));
        Step failing = new Step("bad", () -> {
            throw new IllegalStateException("boom");
        }, events);
        assertThrows(ExecutionException.class, () -> get(manager.submit(failing)));
        assertTrue(failing.isError());
        Step cancelled = new Step("never", () -> "x", events);
        cancelled.cancel();
        assertThrows(CancellationException.class, () -> get(manager.submit(cancelled)));
        assertEquals("[start:ok, done:ok=fine, start:bad, error:bad:boom]", events.toString());
    }

    @Test
    public void taskOfAGroupInCancelModeIsDroppedUnrun() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        Step dropped = new Step("dropped", () -> {
            ran.countDown();
            return "x";
        }, new CopyOnWriteArrayList<>());
        TaskGroupCondition condition = new TaskGroupCondition();
        condition.setCancelMode(true);
        dropped.setTaskGroupCondition(condition);
        assertThrows(CancellationException.class, () -> get(IDataWorkTaskManager.getInstance().submit(dropped)));
        assertFalse(ran.await(1, TimeUnit.SECONDS));
    }
}
