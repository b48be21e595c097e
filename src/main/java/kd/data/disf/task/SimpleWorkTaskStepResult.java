/*
 * Plain holder for a step result. The constructors store the value, status and exception list as
 * given, and the getters return them unchanged.
 */
package kd.data.disf.task;

import java.util.List;

import kd.data.disf.enums.WorkTaskExecutionStatusEnum;

/**
 * 简单的任务组工作任务结果实现
 */
public class SimpleWorkTaskStepResult implements IWorkTaskSetpResult {

    private static final long serialVersionUID = -1965529719427230897L;

    protected Object taskResult;

    protected WorkTaskExecutionStatusEnum resultStatus;

    protected List<Throwable> exceptions;

    public SimpleWorkTaskStepResult(Object taskResult, WorkTaskExecutionStatusEnum resultStatus) {
        // Without an exception list, getExceptions returns null rather than an empty list, so
        // callers must handle null.
        this(taskResult, resultStatus, null);
    }

    public SimpleWorkTaskStepResult(Object taskResult, WorkTaskExecutionStatusEnum resultStatus,
                                    List<Throwable> exceptions) {
        this.taskResult = taskResult;
        this.resultStatus = resultStatus;
        // The list is kept by reference, so later changes the caller makes to it show through
        // getExceptions.
        this.exceptions = exceptions;
    }

    @Override
    public WorkTaskExecutionStatusEnum getStepResultStatus() {
        return this.resultStatus;
    }

    @Override
    public Object getStepResult() {
        return this.taskResult;
    }

    @Override
    public List<Throwable> getExceptions() {
        return this.exceptions;
    }

}
