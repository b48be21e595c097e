package kd.bos.algo;

/**
 * Stand-in for the host platform's data row (the host platform can't be had here): a type only.
 */
public interface Row {
}
