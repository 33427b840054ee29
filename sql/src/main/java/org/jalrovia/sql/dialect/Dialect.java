package org.jalrovia.sql.dialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dsl.ddl.definition.TableDef;
import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.exception.HcJdbcException;
import org.jalrovia.sql.exception.HcSQLException;
import org.jalrovia.sql.naming.NamingStrategy;

/**
 * Turns statements into the SQL of one database.
 */
public interface Dialect {
    /**
     * The dialect of the database the factory connects to: MySQL and MariaDB get the MySQL
     * dialect.
     */
    static Dialect of(ConnectionFactory connectionFactory) {
        Connection connection = connectionFactory.get();
        try {
            String product = connection.getMetaData().getDatabaseProductName();
            if ("MySQL".equalsIgnoreCase(product) || "MariaDB".equalsIgnoreCase(product)) {
                return MysqlDialect.INSTANCE;
            }
            throw new HcJdbcException("unsupported database: " + product);
        } catch (SQLException e) {
            throw new HcSQLException(e);
        } finally {
            connectionFactory.release(connection);
        }
    }

    /**
     * The statement's SQL, with '?' for each value, and the values in order.
     */
    SqlBuilder translateStatement(Statement statement, NamingStrategy namingStrategy);

    /**
     * The DDL side: table definitions from entities or from the database, and the statements
     * that bring a table in line with its entity.
     */
    Ddl ddl();

    interface Ddl {
        TableDef parseTableDefByEntity(Class<?> clazz, NamingStrategy namingStrategy);

        /**
         * Every table of the connection's current database.
         */
        List<TableDef> parseTableDefByJdbc(ConnectionFactory connectionFactory);

        List<Statement> compare(TableDef entity, TableDef database);
    }
}
