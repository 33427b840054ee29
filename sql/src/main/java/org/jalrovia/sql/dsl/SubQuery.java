package org.jalrovia.sql.dsl;

import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * A SELECT inside another statement: (SELECT ...) AS alias, without AS when the alias is null.
 */
public record SubQuery(Select select, String alias) implements Expression {
    @Override
    public void render(SqlBuilder builder) {
        builder.sql("(").value(select).sql(")");
        if (alias != null) {
            builder.sql(" AS ").name(alias);
        }
    }
}
