/*
 * Supplies connections from a DataSource, wrapping each SQLException in HcSQLException.
 * Transaction handling comes from AbstractConnectionFactory.
 */
package org.jalrovia.sql.connection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.jalrovia.sql.exception.HcSQLException;

/**
 * 使用DataSource连接数据库
 *
 */
public class DataSourceFactory extends AbstractConnectionFactory implements ConnectionFactory {
    private final DataSource dataSource;

    public DataSourceFactory(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Connection doGet() {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            throw new HcSQLException(e);
        }
    }

    @Override
    public void doRelease(Connection connection) {
        try {
            // A null or already closed connection is skipped, so releasing it twice does not call
            // close again.
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            throw new HcSQLException(e);
        }
    }
}
