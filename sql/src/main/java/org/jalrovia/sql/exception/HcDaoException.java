/*
 * Signals a data-access error and carries only a message.
 */
package org.jalrovia.sql.exception;

import org.jalrovia.exception.HcException;

/**
 * Dao异常
 *
 */
public class HcDaoException extends HcException {

    public HcDaoException(String message) {
        super(message);
    }
}
