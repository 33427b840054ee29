/*
 * Signals a JDBC setup problem, such as a database without transaction support, with an optional
 * cause.
 */
package org.jalrovia.sql.exception;

import org.jalrovia.exception.HcException;

/**
 * Jdbc配置信息错误
 *
 */
public class HcJdbcException extends HcException {
    public HcJdbcException(String message) {
        super(message);
    }

    public HcJdbcException(String message, Throwable cause) {
        super(message, cause);
    }
}
