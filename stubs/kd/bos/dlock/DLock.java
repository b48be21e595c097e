package kd.bos.dlock;

/**
 * Stand-in for the host platform's distributed lock (the host platform can't be had here): a type
 * only.
 */
public interface DLock {
}
