package kd.data.disf.task;

import static kd.data.disf.task.IDataWorkTaskManagerTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.junit.Test;

import kd.data.disf.event.IWorkTaskStatusEvent;
import kd.data.disf.listener.IExceptionListener;
import kd.data.disf.task.IDataWorkTaskManagerTest.Step;

public class IDataSequenceWorkTaskGroupTest {

    @Test
    public void stepsRunInOrderAndTheirResultsReachTheProcessor() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        IDataSequenceWorkTaskGroup<Object, Step, IWorkTaskStatusEvent> group = new IDataSequenceWorkTaskGroup<>("group", 1,
            (index, step, result) -> events.add(index + ":" + step.getTaskKey() + "=" + result));
        Step first = new Step("a", () -> "A", events);
        Step shared = new Step("b", () -> "B", events);
        group.addSubTask(first);
        group.addSubTask(shared, true);
        group.addSubTask(new Step("c", () -> "C", events));
        get(IDataWorkTaskManager.getInstance().submit(group));
        assertEquals("[start:a, done:a=A, 0:a=A, start:b, done:b=B, 1:b=B, start:c, done:c=C, 2:c=C]", events.toString());
        assertSame(group.taskGroupCondition, shared.taskGroupCondition);
        assertNotSame(group.taskGroupCondition, first.taskGroupCondition);
        assertEquals(2, group.taskGroupCondition.getCompletedSubTaskCnt());
    }

    @Test
    public void plainCallableStepsGiveTheirValuesToTheProcessor() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        IDataSequenceWorkTaskGroup<Object, Callable<?>, IWorkTaskStatusEvent> group = new IDataSequenceWorkTaskGroup<>("group", 1,
            (index, step, result) -> results.add(index + "=" + result));
        group.addSubTask(() -> "r0");
        group.addSubTask(() -> results.add("ran"));
        group.addSubTask(() -> "r2");
        get(IDataWorkTaskManager.getInstance().submit(group));
        assertEquals("[0=r0, ran, 1=true, 2=r2]", results.toString());
    }

    /** A failing step then a good one, submitted; the events list tells what ran. */
    private static Future<?> submitFailingGroup(List<String> events, IExceptionListener listener) {
        IDataSequenceWorkTaskGroup<Object, Step, IWorkTaskStatusEvent> group = new IDataSequenceWorkTaskGroup<>("group", 1,
            (index, step, result) -> events.add(index + ":" + result), listener);
        group.addSubTask(new Step("bad", () -> {
            throw new IllegalStateException("boom");
        }, events));
        group.addSubTask(new Step("next", () -> "N", events));
        return IDataWorkTaskManager.getInstance().submit(group);
    }

    @Test
    public void failingStepGoesToTheListenerOrStopsTheGroup() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        get(submitFailingGroup(events, error -> events.add("listener:" + error.getMessage())));
        assertEquals("[start:bad, error:bad:boom, listener:boom, start:next, done:next=N, 1:N]", events.toString());
        events.clear();
        Future<?> unlistened = submitFailingGroup(events, null);
        assertThrows(ExecutionException.class, () -> get(unlistened));
        assertEquals("[start:bad, error:bad:boom]", events.toString());
    }
}
