/*
 * Defines how callers obtain and hand back JDBC connections, with begin, commit and rollback
 * inherited from Transaction. The static of methods choose an implementation from a Connection, a
 * DataSource, or a JDBC url with or without user and password.
 */
package org.jalrovia.sql.connection;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * 简化的jdbc连接提供者
 *
 */
public interface ConnectionFactory extends Transaction {
    static ConnectionFactory of(Connection connection) {
        return new SingleConnectionFactory(connection);
    }

    static ConnectionFactory of(DataSource dataSource) {
        return new DataSourceFactory(dataSource);
    }

    static ConnectionFactory of(String url, String user, String password) {
        return new JdbcConnectionFactory(url, user, password);
    }

    static ConnectionFactory of(String url) {
        return new JdbcConnectionFactory(url);
    }

    /**
     * 获取一个Connection
     *
     * @return Connection实例
     */
    Connection get();

    /**
     * 回收一个Connection
     *
     * @param connection Connection实例
     */
    void release(Connection connection);
}
