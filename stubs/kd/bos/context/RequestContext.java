package kd.bos.context;

/**
 * Stand-in for the host platform's request context (the host platform can't be had here): a type
 * that the tasks hand on.
 */
public class RequestContext {
}
