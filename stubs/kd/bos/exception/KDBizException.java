package kd.bos.exception;

/**
 * Stand-in for the host platform's business exception (the host platform can't be had here). The
 * error code form takes the code's message formatted with the args.
 */
public class KDBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private ErrorCode errorCode;

    public KDBizException(String message) {
        super(message);
    }

    public KDBizException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(errorCode == null ? null : format(errorCode.getMessage(), args), cause);
        this.errorCode = errorCode;
    }

    private static String format(String message, Object... args) {
        return (message == null || args == null || args.length == 0) ? message : String.format(message, args);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
