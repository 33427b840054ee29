package org.jalrovia.sql.dialect;

import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.naming.NamingStrategy;

/**
 * MySQL, and MariaDB, which speaks the same SQL.
 */
public class MysqlDialect implements Dialect {
    static final MysqlDialect INSTANCE = new MysqlDialect();
    private final MysqlDdl ddl = new MysqlDdl();

    @Override
    public SqlBuilder translateStatement(Statement statement, NamingStrategy namingStrategy) {
        SqlBuilder builder = new SqlBuilder(namingStrategy);
        ((SqlBuilder.Part) statement).render(builder);
        return builder;
    }

    @Override
    public Ddl ddl() {
        return ddl;
    }
}
