package kd.bos.ksql.exception;

/**
 * Stand-in for the host platform's "not supported" exception (the host platform can't be had here).
 */
public class NotSupportedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message) {
        super(message);
    }
}
