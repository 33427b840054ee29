package org.jalrovia.sql.dsl.expression;

/**
 * A constant value, bound as a parameter.
 */
public final class Literal {
    private Literal() {
    }

    public static Expression of(Object value) {
        return builder -> builder.param(value);
    }
}
