package org.jalrovia.sql.dsl.condition;

import java.util.Arrays;
import java.util.List;

import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.dsl.expression.Expression;

/**
 * Its non-null expressions joined with OR, in parentheses.
 */
public class OrCondition implements Condition {
    private final List<Expression> expressions;

    private OrCondition(List<Expression> expressions) {
        this.expressions = expressions;
    }

    public static OrCondition of(Expression... expressions) {
        return new OrCondition(Arrays.asList(expressions));
    }

    @Override
    public void render(SqlBuilder builder) {
        builder.sql("(").join(expressions, " OR ", builder::value).sql(")");
    }
}
