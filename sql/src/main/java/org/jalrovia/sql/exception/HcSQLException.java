/*
 * Wraps an SQLException, passing it to the parent as the cause and keeping it typed, so
 * getSqlException returns it without a cast.
 */
package org.jalrovia.sql.exception;

import java.sql.SQLException;

import org.jalrovia.exception.HcException;

/**
 * SQLException统一包装
 *
 */
public class HcSQLException extends HcException {
    private final SQLException sqlException;

    public HcSQLException(SQLException exception) {
        super(exception);
        this.sqlException = exception;
    }

    public SQLException getSqlException() {
        return sqlException;
    }
}
