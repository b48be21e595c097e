package kd.bos.exception;

/**
 * Stand-in for the host platform's error code (the host platform can't be had here): a code and
 * its message.
 */
public class ErrorCode {

    private final String code;

    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
