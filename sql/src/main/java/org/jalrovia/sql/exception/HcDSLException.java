/*
 * Signals a malformed DSL expression and carries only a message.
 */
package org.jalrovia.sql.exception;

import org.jalrovia.exception.HcException;

/**
 * DSL表达式不正确
 *
 */
public class HcDSLException extends HcException {
    public HcDSLException(String message) {
        super(message);
    }
}
