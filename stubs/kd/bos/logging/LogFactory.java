package kd.bos.logging;

/**
 * Stand-in for the host platform's log factory (the host platform can't be had here).
 */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new Log(clazz.getName());
    }
}
