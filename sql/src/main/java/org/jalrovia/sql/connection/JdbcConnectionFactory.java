/*
 * Each doGet outside a transaction opens a new connection through DriverManager, using a fixed url
 * and Properties. Release closes the connection, and an SQLException from either step surfaces as
 * HcSQLException.
 */
package org.jalrovia.sql.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.jalrovia.sql.exception.HcSQLException;

/**
 * 简单jdbc连接提供者
 *
 */
public class JdbcConnectionFactory extends AbstractConnectionFactory implements ConnectionFactory {
    private final String url;
    private final Properties properties;

    public JdbcConnectionFactory(String url, Properties properties) {
        this.url = url;
        this.properties = properties;
    }

    public JdbcConnectionFactory(String url, String user, String password) {
        this.url = url;
        this.properties = new Properties();
        // user and password are the standard DriverManager property keys. A null user or password
        // throws NullPointerException here, because Properties rejects null values.
        this.properties.setProperty("user", user);
        this.properties.setProperty("password", password);
    }

    public JdbcConnectionFactory(String url) {
        this.url = url;
        // Empty properties leave any credentials to the url itself.
        this.properties = new Properties();
    }

    @Override
    public Connection doGet() {
        try {
            return DriverManager.getConnection(url, properties);
        } catch (SQLException e) {
            throw new HcSQLException(e);
        }
    }

    @Override
    public void doRelease(Connection connection) {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            throw new HcSQLException(e);
        }
    }
}
