/*
 * Describes a task transaction: its id, its lock key, whether a distributed lock is needed, and
 * the DLock once it has been set.
 */
package kd.data.disf.task;

import java.io.Serializable;

import kd.bos.dlock.DLock;

/**
 * 定义任务处理进行的事务
 *
 * @param <T>
 */
public interface IWorkTaskTransLog<T> extends Serializable {
    /**
     * 得到任务事务ID
     *
     * @return
     */
    T getId();

    /**
     * 得到事务锁的键
     *
     * @return
     */
    String getLockKey();

    boolean isNeedRequestLock();

    DLock getDlock();

    void setDlock(DLock lock);
}
