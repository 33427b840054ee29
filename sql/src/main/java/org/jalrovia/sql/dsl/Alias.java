package org.jalrovia.sql.dsl;

import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * An expression under a name: expression AS alias.
 */
public record Alias(Expression expression, String alias) implements Expression {
    @Override
    public void render(SqlBuilder builder) {
        builder.value(expression).sql(" AS ").name(alias);
    }
}
