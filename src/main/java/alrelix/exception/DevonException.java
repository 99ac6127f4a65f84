package alrelix.exception;

/**
 * Unchecked base exception of the framework. The code is kept apart from the message, so callers
 * can look the error up without parsing the message.
 */
public class DevonException extends RuntimeException {

    /** generated serial version UID */
    private static final long serialVersionUID = 1L;

    /** message code, null when none was given */
    private final String code;

    /**
     * Constructor with given message.
     * @param message the given message.
     */
    public DevonException(String message) {
        this(null, message, null);
    }

    /**
     * Constructor with given code and message.
     * @param code the given message code.
     * @param message the given message.
     */
    public DevonException(String code, String message) {
        this(code, message, null);
    }

    /**
     * Constructor with given cause.
     * @param cause the given cause.
     */
    public DevonException(Throwable cause) {
        super(cause);
        this.code = null;
    }

    /**
     * Constructor with given code, message, and cause.
     * @param code message code.
     * @param message message.
     * @param cause cause.
     */
    public DevonException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Constructor with given message and cause.
     * @param message message.
     * @param cause cause.
     */
    public DevonException(String message, Throwable cause) {
        this(null, message, cause);
    }

    /**
     * @return the message code, or null when none was given.
     */
    public String getCode() {
        return code;
    }

}
