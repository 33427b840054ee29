/*
 * Unchecked exception with constructors for a message, a cause, or both.
 */
package org.jalrovia.exception;

/**
 * Base of the library's unchecked exceptions.
 */
public class HcException extends RuntimeException {
    public HcException(String message) {
        super(message);
    }

    public HcException(String message, Throwable cause) {
        super(message, cause);
    }

    public HcException(Throwable cause) {
        super(cause);
    }
}
