package org.jalrovia.sql.dsl.condition;

import java.util.Arrays;
import java.util.Objects;

import org.jalrovia.sql.dsl.expression.Expression;

/**
 * Its non-null expressions joined with OR, in parentheses. With none, of gives null: no condition.
 */
public class OrCondition extends Condition {
    private OrCondition(Expression[] expressions) {
        super(builder -> builder.sql("(").join(Arrays.asList(expressions), " OR ", builder::value).sql(")"));
    }

    public static OrCondition of(Expression... expressions) {
        return Arrays.stream(expressions).anyMatch(Objects::nonNull) ? new OrCondition(expressions) : null;
    }
}
