/*
 * Lets a task be told whether its work must roll back.
 */
package kd.data.disf.task;

public interface IFinallyTask {

    void setRollBack(boolean rollBack);

}
