package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's sub-system type (the host platform can't be had here).
 */
public enum SubSystemType {
    COMMON
}
