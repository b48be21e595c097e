/*
 * Mutable record of a task group's state: active, error and cancel flags, plus counters for
 * started, completed, cancelled and error-terminated sub-tasks. The fields are plain and
 * unsynchronized, with only getters and setters, so callers do all counting. The work-task
 * manager's dispatcher reads a queued task's cancel flag and skips that task when it is set.
 */
package kd.data.disf.task;

/**
 * 任务组的运行状态与子任务计数
 */
public class TaskGroupCondition {

    protected boolean active;

    protected boolean withError;

    /**
     * When true, the manager's dispatcher drops queued tasks of this group instead of running
     * them.
     */
    protected boolean cancelMode;

    protected int startedSubTaskCnt;

    protected int completedSubTaskCnt;

    protected int cancelledSubTaskCnt;

    protected int errorTerminiatedSubTaskCnt;

    /**
     * A new condition is active, with both flags false and all counters at zero.
     */
    public TaskGroupCondition() {
        this(true);
    }

    public TaskGroupCondition(boolean active) {
        this.active = active;
        this.withError = false;
        this.cancelMode = false;
        this.startedSubTaskCnt = 0;
        this.cancelledSubTaskCnt = 0;
        this.errorTerminiatedSubTaskCnt = 0;
        this.completedSubTaskCnt = 0;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isWithError() {
        return withError;
    }

    public void setWithError(boolean withError) {
        this.withError = withError;
    }

    public boolean isCancelMode() {
        return cancelMode;
    }

    public void setCancelMode(boolean cancelMode) {
        this.cancelMode = cancelMode;
    }

    public int getStartedSubTaskCnt() {
        return startedSubTaskCnt;
    }

    /**
     * Each setter replaces the value, so a caller increments a counter by reading it and then
     * setting it, a step that is not atomic across threads.
     */
    public void setStartedSubTaskCnt(int startedSubTaskCnt) {
        this.startedSubTaskCnt = startedSubTaskCnt;
    }

    public int getCompletedSubTaskCnt() {
        return completedSubTaskCnt;
    }

    public void setCompletedSubTaskCnt(int completedSubTaskCnt) {
        this.completedSubTaskCnt = completedSubTaskCnt;
    }

    public int getCancelledSubTaskCnt() {
        return cancelledSubTaskCnt;
    }

    public void setCancelledSubTaskCnt(int cancelledSubTaskCnt) {
        this.cancelledSubTaskCnt = cancelledSubTaskCnt;
    }

    public int getErrorTerminiatedSubTaskCnt() {
        return errorTerminiatedSubTaskCnt;
    }

    public void setErrorTerminiatedSubTaskCnt(int errorTerminiatedSubTaskCnt) {
        this.errorTerminiatedSubTaskCnt = errorTerminiatedSubTaskCnt;
    }
}
