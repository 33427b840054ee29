/*
 * Pairs an expression with a sort direction, and renders them as the expression followed by ASC or
 * DESC.
 */
package org.jalrovia.sql.dsl.statement.clause;

import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * expression ASC or DESC.
 */
public record OrderBy(Expression expression, Order order) implements SqlBuilder.Part {
    public enum Order {
        ASC, DESC
    }

    public static OrderBy of(Expression expression) {
        // With no direction given, the order is ascending.
        return new OrderBy(expression, Order.ASC);
    }

    public static OrderBy of(Expression expression, Order order) {
        return new OrderBy(expression, order);
    }

    @Override
    public void render(SqlBuilder builder) {
        // The direction enum's name is the SQL keyword, so ASC and DESC are written as they are.
        builder.value(expression).sql(" ").sql(order.name());
    }
}
