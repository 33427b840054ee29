/*
 * Gives each thread at most one transaction connection per factory, built on the subclass hooks
 * doGet and doRelease. Outside a transaction, get and release go straight to the hooks. begin
 * takes a connection, switches it to manual commit and the requested isolation, and parks it in a
 * ThreadLocal, so later get calls on that thread reuse it and release calls leave it open. commit
 * or rollback restores the recorded defaults, clears the ThreadLocal and then releases the
 * connection. Transaction support and the default settings are read from the first connection that
 * needs them and cached for the factory's lifetime.
 */
package org.jalrovia.sql.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.jalrovia.sql.exception.HcJdbcException;
import org.jalrovia.sql.exception.HcSQLException;

/**
 * 简单的jdbc连接提供者抽象
 *
 */
public abstract class AbstractConnectionFactory implements ConnectionFactory {
    /**
     * Each factory has its own, so a transaction on one factory never hands its connection to
     * another. It is non-null only between a successful begin and the matching commit or rollback.
     */
    private final ThreadLocal<Connection> connectionHolder = ThreadLocal.withInitial(() -> null);
    private static final Logger LOGGER = Logger.getLogger(AbstractConnectionFactory.class.getName());
    /**
     * Caches the supportsTransactionIsolationLevel answer per level, so each level is asked of the
     * database once per factory.
     */
    private final Map<Integer, Boolean> isolationSupportMap = new ConcurrentHashMap<>(4);
    private Boolean supportTransactions;
    private Boolean defaultAutoCommit;
    private Integer defaultIsolation;

    @Override
    public Connection get() {
        Connection connection = connectionHolder.get();
        if (connection == null) {
            return doGet();
        } else {
            LOGGER.fine(() -> "in transaction, return current connection");
            return connection;
        }
    }

    public abstract Connection doGet();

    @Override
    public void release(Connection connection) {
        //not in a transaction, release the connection directly
        if (connectionHolder.get() == null) {
            doRelease(connection);
        } else {
            LOGGER.fine(() -> "in transaction, don't release the connection");
        }
    }

    public abstract void doRelease(Connection connection);

    @Override
    public void begin(Integer isolation) {
        // If this thread already holds a transaction connection, get returns that same connection.
        Connection connection = get();
        try {
            if (supportTransactions == null) {
                supportTransactions = connection.getMetaData().supportsTransactions();
            }
            if (!supportTransactions) {
                throw new HcJdbcException("Transactions are not supported");
            }
            if (isolation != null) {
                Boolean support = isolationSupportMap.get(isolation);
                if (support == null) {
                    support = connection.getMetaData().supportsTransactionIsolationLevel(isolation);
                    isolationSupportMap.put(isolation, support);
                }
                if (!support) {
                    throw new HcJdbcException("Transactions isolation: " + isolation + " are not supported");
                }
                if (defaultIsolation == null) {
                    defaultIsolation = connection.getTransactionIsolation();
                }
                // Example: with a recorded default of 2 (TRANSACTION_READ_COMMITTED), begin(2)
                // leaves the connection untouched. begin(8) switches it to 8, and resetConnection
                // later sets it back to 2.
                if (!isolation.equals(defaultIsolation)) {
                    connection.setTransactionIsolation(isolation);
                }
            }
            //setAutoCommit false
            if (defaultAutoCommit == null) {
                defaultAutoCommit = connection.getAutoCommit();
            }
            // Auto-commit is switched off only when the recorded default was on; resetConnection
            // restores the recorded value.
            if (defaultAutoCommit) {
                connection.setAutoCommit(false);
            }
        } catch (SQLException e) {
            // A failed begin hands back the connection that it took. Inside a transaction release
            // keeps it.
            release(connection);
            throw new HcSQLException(e);
        } catch (RuntimeException e) {
            release(connection);
            throw e;
        }
        LOGGER.fine(() -> "transaction begin success");
        // The connection is stored only after every check passes, so a failed begin leaves no
        // connection bound to the thread.
        connectionHolder.set(connection);
    }

    @Override
    public void commit() {
        // Outside a transaction, get fetches a fresh connection from doGet, which is then
        // committed and released. The null check fires only when doGet returns null.
        Connection connection = get();
        if (connection == null) {
            throw new HcJdbcException("transaction commit failed, connection is null");
        }
        try {
            connection.commit();
            LOGGER.fine(() -> "transaction commit success");
            // If commit throws, resetConnection is skipped and the connection stays bound to the
            // thread, so a rollback on the same thread can still reach it.
            resetConnection(connection);
        } catch (SQLException e) {
            throw new HcSQLException(e);
        }
    }

    @Override
    public void rollback() {
        Connection connection = get();
        if (connection == null) {
            throw new HcJdbcException("transaction rollback failed, connection is null");
        }
        try {
            connection.rollback();
            LOGGER.fine(() -> "transaction rollback success");
            resetConnection(connection);
        } catch (SQLException e) {
            throw new HcSQLException(e);
        }
    }

    /**
     * 事务结束重置connection状态
     *
     * @param connection connection实例
     * @throws SQLException SQLException
     */
    private void resetConnection(Connection connection) throws SQLException {
        if (defaultAutoCommit != null) {
            connection.setAutoCommit(defaultAutoCommit);
        }
        if (defaultIsolation != null) {
            connection.setTransactionIsolation(defaultIsolation);
        }
        // The holder must be removed first: release calls doRelease only when no connection is
        // held.
        connectionHolder.remove();
        LOGGER.fine(() -> "transaction finish");
        this.release(connection);
    }
}
