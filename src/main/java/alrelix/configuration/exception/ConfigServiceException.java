package alrelix.configuration.exception;

import alrelix.exception.DevonException;

/**
 * Exception related with configuration service.
 * 
 */
public class ConfigServiceException extends DevonException {
    
    /** generated serial version UID */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with given message.
     * @param message the given message.
     */
    public ConfigServiceException(String message) {
        // Every constructor passes its arguments unchanged to DevonException.
        super(message);
    }

    /**
     * Constructor with given code and message.
     * @param code the given message code.
     * @param message the given message.
     */
    public ConfigServiceException(String code, String message) {
        // The code is kept apart from the message text, so callers can look up the error without
        // parsing the message.
        super(code, message);
    }

    /**
     * Constructor with given cause.
     * @param cause the given cause.
     */
    public ConfigServiceException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor with given code, message, and cause.
     * @param code message code.
     * @param message message.
     * @param cause cause.
     */
    public ConfigServiceException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

    /**
     * Constructor with given message and cause.
     * @param message message.
     * @param cause cause.
     */
    public ConfigServiceException(String message, Throwable cause) {
        super(message, cause);
    }

}
