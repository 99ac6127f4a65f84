package alrelix.refresh.exception;

import alrelix.exception.DevonException;

/**
 * <p>
 * Bean refresh 과정에서 발생하는 예외를 처리한다.
 * </p>
 */
public class BeanRefreshException extends DevonException {
    
    /** serialVersionUID */
    private static final long serialVersionUID = 6996708169361796764L;


    /**
     * 새로운 <code>BeanRefreshException</code> 생성자.
     * 
     * @param message 예외 메시지
     */
    public BeanRefreshException(String message) {
        // Only a message is passed on; use the two-argument form when callers need an exception
        // code to branch on.
        super(message);
    }
    
    /**
     * 새로운 <code>BeanRefreshException</code> 생성자.
     * 
     * @param code 예외 Code
     * @param message 예외 메시지
     */
    public BeanRefreshException(String code, String message) {
        super(code, message);
    }
    
    
    /**
     * 새로운 <code>BeanRefreshException</code> 생성자.
     * 
     * @param cause 근본 원인이 되는 <code>Throwable</code> 객체.
     */
    public BeanRefreshException(Throwable cause) {
        // Only the cause is passed on; no message or code is set here.
        super(cause);
    }

    /**
     * 새로운 <code>BeanRefreshException</code> 생성자.
     * 
     * @param code 예외 Code
     * @param message 예외 메시지 
     * @param cause 근본 원인이 되는 <code>Throwable</code> 객체.
     */
    public BeanRefreshException(String code, String message, Throwable cause) {
        // Code, message and cause are handed to DevonException in that order.
        super(code, message, cause);
    }
    
    /**
     * 새로운 <code>BeanRefreshException</code> 생성자.
     * 
     * @param message 예외 메시지 
     * @param cause 근본 원인이 되는 <code>Throwable</code> 객체.
     */
    public BeanRefreshException(String message, Throwable cause) {
        super(message, cause);
    }

}
