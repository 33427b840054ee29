package org.jalrovia.sql.dsl.condition;

import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * A boolean expression, as WHERE, HAVING and ON take it. Lists of conditions are joined with AND,
 * and a null entry is no condition. A class, not a lambda target, so that a lambda passed beside
 * conditions is never taken for one.
 */
public class Condition implements Expression {
    private final SqlBuilder.Part part;

    public Condition(SqlBuilder.Part part) {
        this.part = part;
    }

    @Override
    public void render(SqlBuilder builder) {
        part.render(builder);
    }
}
