/*
 * Hands out the one wrapped connection on every get and never closes it, so whoever supplied it
 * keeps ownership.
 */
package org.jalrovia.sql.connection;

import java.sql.Connection;
import java.sql.SQLException;

import org.jalrovia.sql.exception.HcSQLException;

/**
 * 使用单一个连接
 *
 */
public class SingleConnectionFactory extends AbstractConnectionFactory implements ConnectionFactory {
    private final Connection connection;

    public SingleConnectionFactory(Connection connection) {
        this.connection = connection;
    }

    @Override
    public Connection doGet() {
        return connection;
    }

    @Override
    public void doRelease(Connection connection) {
        try {
            // Release only clears warnings, leaving the connection open for the next get.
            connection.clearWarnings();
        } catch (SQLException e) {
            throw new HcSQLException(e);
        }
    }
}
