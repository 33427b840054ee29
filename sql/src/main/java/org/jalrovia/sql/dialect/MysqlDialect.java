/*
 * Renders statements for MySQL. It rejects a select with a FULL JOIN and otherwise lets the
 * statement render itself into a fresh SqlBuilder using the caller's naming strategy. DDL work is
 * delegated to the MysqlDdl held by this instance.
 */
package org.jalrovia.sql.dialect;

import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.statement.clause.Join;
import org.jalrovia.sql.dsl.statement.clause.JoinPayload;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.exception.HcDSLException;
import org.jalrovia.sql.naming.NamingStrategy;

/**
 * MySQL, and MariaDB, which speaks the same SQL.
 */
public class MysqlDialect implements Dialect {
    /**
     * Shared instance for callers in this package.
     */
    static final MysqlDialect INSTANCE = new MysqlDialect();
    private final MysqlDdl ddl = new MysqlDdl();

    @Override
    public SqlBuilder translateStatement(Statement statement, NamingStrategy namingStrategy) {
        // Only joins that are JoinPayload are inspected, and the exception is thrown before any
        // SQL is written.
        if (statement instanceof Select select
                && select.joins().stream().anyMatch(j -> j instanceof JoinPayload p && p.type() == Join.Type.FULL_JOIN)) {
            throw new HcDSLException("MySQL has no FULL JOIN");
        }
        SqlBuilder builder = new SqlBuilder(namingStrategy);
        ((SqlBuilder.Part) statement).render(builder);
        return builder;
    }

    @Override
    public Ddl ddl() {
        return ddl;
    }
}
