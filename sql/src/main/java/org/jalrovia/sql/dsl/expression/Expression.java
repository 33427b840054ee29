/*
 * Root of every value-yielding piece of SQL. Each comparison returns a Condition that defers
 * rendering until the statement is built. Inside that Condition, builder.value renders an operand
 * that is a Part and binds any other operand as a '?' parameter, keeping parameters in text order.
 */
package org.jalrovia.sql.dsl.expression;

import java.util.Collection;

import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * A piece of SQL that yields a value. Its comparisons build conditions: a value that is itself an
 * expression, such as another column, renders as that expression, any other value is bound as a
 * parameter.
 */
@FunctionalInterface
public interface Expression extends SqlBuilder.Part {
    /**
     * Raw SQL, such as *.
     */
    static Expression of(String sql) {
        // The text is appended as is, with no quoting and no parameter.
        return builder -> builder.sql(sql);
    }

    /**
     * Example: column.EQ(5) renders `col` = ? with 5 bound, while column.EQ(otherColumn) renders
     * both names and binds nothing. A null operand is not a Part, so it is bound as a null
     * parameter.
     */
    private Condition operate(String operator, Object value) {
        return new Condition(builder -> builder.value(this).sql(operator).value(value));
    }

    default Condition EQ(Object value) {
        return operate(" = ", value);
    }

    default Condition NE(Object value) {
        return operate(" <> ", value);
    }

    default Condition GT(Object value) {
        return operate(" > ", value);
    }

    default Condition GTE(Object value) {
        return operate(" >= ", value);
    }

    default Condition LT(Object value) {
        return operate(" < ", value);
    }

    default Condition LTE(Object value) {
        return operate(" <= ", value);
    }

    default Condition IS_NULL() {
        return new Condition(builder -> builder.value(this).sql(" IS NULL"));
    }

    default Condition IS_NOT_NULL() {
        return new Condition(builder -> builder.value(this).sql(" IS NOT NULL"));
    }

    /**
     * Each item is bound or rendered in the order given, and join skips null items.
     */
    default Condition IN(Collection<?> values) {
        return new Condition(builder -> builder.value(this).sql(" IN (").join(values, ", ", builder::value).sql(")"));
    }

    default Condition NOT_IN(Collection<?> values) {
        return new Condition(builder -> builder.value(this).sql(" NOT IN (").join(values, ", ", builder::value).sql(")"));
    }

    /**
     * from is written before to, so their parameters bind in that order.
     */
    default Condition BETWEEN_AND(Object from, Object to) {
        return new Condition(builder -> builder.value(this).sql(" BETWEEN ").value(from).sql(" AND ").value(to));
    }

    default Condition NOT_BETWEEN_AND(Object from, Object to) {
        return new Condition(builder -> builder.value(this).sql(" NOT BETWEEN ").value(from).sql(" AND ").value(to));
    }

    /**
     * The wildcards are joined to the text before binding, so the whole pattern is one parameter.
     * Example: LIKE_CONTAINS("ab") binds %ab%.
     */
    default Condition LIKE_CONTAINS(String value) {
        return operate(" LIKE ", "%" + value + "%");
    }

    default Condition LIKE_STARTS_WITH(String value) {
        return operate(" LIKE ", value + "%");
    }

    default Condition LIKE_ENDS_WITH(String value) {
        return operate(" LIKE ", "%" + value);
    }

    default Condition NOT_LIKE_CONTAINS(String value) {
        return operate(" NOT LIKE ", "%" + value + "%");
    }

    default Condition NOT_LIKE_STARTS_WITH(String value) {
        return operate(" NOT LIKE ", value + "%");
    }

    default Condition NOT_LIKE_ENDS_WITH(String value) {
        return operate(" NOT LIKE ", "%" + value);
    }
}
