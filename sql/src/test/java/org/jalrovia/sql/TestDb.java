package org.jalrovia.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.jalrovia.sql.connection.ConnectionFactory;

/** The test database: JDBC_URL, JDBC_USER and JDBC_PASSWORD, by default the one .ci/run starts. */
public final class TestDb {
    public static final String URL = System.getenv().getOrDefault("JDBC_URL", "jdbc:mysql://localhost:3306/jalrovia_test");
    public static final String USER = System.getenv().getOrDefault("JDBC_USER", "jalrovia");
    public static final String PASSWORD = System.getenv().getOrDefault("JDBC_PASSWORD", "jalrovia");

    public static ConnectionFactory factory() {
        return ConnectionFactory.of(URL, USER, PASSWORD);
    }

    /** Runs each statement on one connection: the tests' table set-up. */
    public static void execute(String... sqls) throws SQLException {
        ConnectionFactory factory = factory();
        Connection connection = factory.get();
        try (Statement statement = connection.createStatement()) {
            for (String sql : sqls) {
                statement.execute(sql);
            }
        } finally {
            factory.release(connection);
        }
    }
}
