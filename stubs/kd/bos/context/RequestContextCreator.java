package kd.bos.context;

/**
 * Stand-in for the host platform's request context creator (the host platform can't be had here).
 */
public class RequestContextCreator {

    public static RequestContext createForThreadPool() {
        return new RequestContext();
    }
}
