package kd.data.disf.task;

import static kd.data.disf.task.IDataWorkTaskManagerTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

import kd.data.disf.event.IWorkTaskStatusEvent;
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
    public void failingStepGoesToTheListenerOrStopsTheGroup() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        IDataSequenceWorkTaskGroup<Object, Step, IWorkTaskStatusEvent> listened = new IDataSequenceWorkTaskGroup<>("group", 1,
            (index, step, result) -> events.add(index + ":" + result), error -> events.add("listener:" + error.getMessage()));
        listened.addSubTask(new Step("bad", () -> {
            throw new IllegalStateException("boom");
        }, events));
        listened.addSubTask(new Step("next", () -> "N", events));
        get(IDataWorkTaskManager.getInstance().submit(listened));
        assertEquals("[start:bad, error:bad:boom, listener:boom, start:next, done:next=N, 1:N]", events.toString());
        events.clear();
        IDataSequenceWorkTaskGroup<Object, Step, IWorkTaskStatusEvent> unlistened =
            new IDataSequenceWorkTaskGroup<>("group", 1, (index, step, result) -> events.add(index + ":" + result));
        unlistened.addSubTask(new Step("bad", () -> {
            throw new IllegalStateException("boom");
        }, events));
        unlistened.addSubTask(new Step("next", () -> "N", events));
        try {
            get(IDataWorkTaskManager.getInstance().submit(unlistened));
            fail();
        } catch (ExecutionException expected) {
        }
        assertEquals("[start:bad, error:bad:boom]", events.toString());
    }
}
