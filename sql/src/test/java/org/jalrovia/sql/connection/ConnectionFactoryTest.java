/*
 * Checks the connection factory against the test database. Each way of building one must hand out
 * a live connection: a URL with separate credentials, a URL carrying them as query parameters, a
 * data source, and a fixed connection. Release must close that connection, except when the factory
 * wraps a single caller-owned one. Transactions must pin one connection to the calling thread
 * until commit or rollback closes it. A refused isolation level must leave the thread outside any
 * transaction.
 */
package org.jalrovia.sql.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.mysql.cj.jdbc.MysqlDataSource;
import org.jalrovia.sql.TestDb;
import org.jalrovia.sql.exception.HcJdbcException;
import org.junit.jupiter.api.Test;

class ConnectionFactoryTest {
    /**
     * A fresh connection must answer isValid within two seconds, and release on a
     * non-transactional factory must close it rather than keep it.
     */
    private static void assertHandsOutAndCloses(ConnectionFactory factory) throws SQLException {
        Connection connection = factory.get();
        assertTrue(connection.isValid(2));
        factory.release(connection);
        assertTrue(connection.isClosed());
    }

    @Test
    void urlWithAndWithoutCredentialsAndDataSource() throws SQLException {
        assertHandsOutAndCloses(TestDb.factory());
        assertHandsOutAndCloses(ConnectionFactory.of(TestDb.URL + "?user=" + TestDb.USER + "&password=" + TestDb.PASSWORD));
        MysqlDataSource dataSource = new MysqlDataSource();
        dataSource.setUrl(TestDb.URL);
        dataSource.setUser(TestDb.USER);
        dataSource.setPassword(TestDb.PASSWORD);
        assertHandsOutAndCloses(ConnectionFactory.of(dataSource));
    }

    @Test
    void singleConnectionStaysOpen() throws SQLException {
        Connection connection = TestDb.factory().get();
        // The factory wraps this existing connection, so get returns it unchanged and release
        // leaves it open; the test closes it itself.
        ConnectionFactory factory = ConnectionFactory.of(connection);
        assertSame(connection, factory.get());
        factory.release(connection);
        assertFalse(connection.isClosed());
        connection.close();
    }

    @Test
    void transactionSharesOneConnectionAndCommitsOrRollsBack() throws SQLException {
        ConnectionFactory factory = TestDb.factory();
        // Creates the table if needed and empties it, so the counts below start from zero; InnoDB
        // gives the table transactions, so rollback can undo the insert.
        TestDb.execute("CREATE TABLE IF NOT EXISTS tx_test (id INT) ENGINE=InnoDB", "DELETE FROM tx_test");

        // After begin, get keeps returning the same connection and release no longer closes it;
        // only rollback or commit ends the transaction and closes it.
        factory.begin(Connection.TRANSACTION_READ_COMMITTED);
        Connection inTx = factory.get();
        assertSame(inTx, factory.get());
        inTx.createStatement().execute("INSERT INTO tx_test VALUES (1)");
        factory.release(inTx);
        assertFalse(inTx.isClosed());
        factory.rollback();
        assertTrue(inTx.isClosed());
        // After the rollback the thread is outside the transaction, so count gets a new connection
        // and must see zero rows.
        assertEquals(0, count(factory));

        factory.begin(null);
        factory.get().createStatement().execute("INSERT INTO tx_test VALUES (2)");
        // A second factory is not bound to this thread's transaction, so the connection it hands
        // out must differ from the transactional one.
        Connection other = TestDb.factory().get();
        assertNotSame(factory.get(), other);
        other.close();
        factory.commit();
        assertEquals(1, count(factory));
    }

    @Test
    void refusedIsolationLeavesThreadOutsideTransactionAndReleases() throws SQLException {
        List<Connection> taken = new ArrayList<>();
        // Records every connection the data source opens, so the test can check that the one taken
        // for the failed begin was closed.
        MysqlDataSource dataSource = new MysqlDataSource() {
            @Override
            public Connection getConnection() throws SQLException {
                taken.add(super.getConnection());
                return taken.get(taken.size() - 1);
            }
        };
        dataSource.setUrl(TestDb.URL);
        dataSource.setUser(TestDb.USER);
        dataSource.setPassword(TestDb.PASSWORD);
        ConnectionFactory factory = ConnectionFactory.of(dataSource);
        // begin with TRANSACTION_NONE is expected to fail with HcJdbcException; afterwards the
        // connection it took is closed, and get hands out a new connection on each call, showing
        // no transaction stayed bound.
        assertThrows(HcJdbcException.class, () -> factory.begin(Connection.TRANSACTION_NONE));
        assertTrue(taken.get(0).isClosed());
        assertNotSame(factory.get(), factory.get());
    }

    private static int count(ConnectionFactory factory) throws SQLException {
        Connection connection = factory.get();
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM tx_test")) {
            rs.next();
            return rs.getInt(1);
        } finally {
            factory.release(connection);
        }
    }
}
