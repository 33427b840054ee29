package org.jalrovia.sql.dsl.condition;

import org.jalrovia.sql.dsl.expression.Expression;

/**
 * A boolean expression, as WHERE, HAVING and ON take it. Lists of conditions are joined with AND,
 * and a null entry is no condition.
 */
@FunctionalInterface
public interface Condition extends Expression {
}
