/*
 * Accumulates the parts of a query in lists and scalar fields and writes them out in SQL clause
 * order in render. Select entries go through builder.select, which expands strings, getter
 * references, classes and tables. Parameters are bound in text order: select list, joins, WHERE,
 * GROUP BY, HAVING, ORDER BY, LIMIT, then OFFSET.
 */
package org.jalrovia.sql.dsl.statement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.clause.Join;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.dsl.table.Table;
import org.jalrovia.sql.dsl.table.TableReference;

/**
 * SELECT ... FROM ... with joins, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT and OFFSET. Each method
 * adds to the statement and returns it.
 */
public class Select extends Statement.Default implements SqlBuilder.Part {
    /**
     * Holds Object because builder.select accepts strings, getter references, classes, tables and
     * expressions.
     */
    private final List<Object> selects = new ArrayList<>();
    private final List<Join> joins = new ArrayList<>();
    private final List<Condition> wheres = new ArrayList<>();
    private final List<Expression> groupBys = new ArrayList<>();
    private final List<Condition> havings = new ArrayList<>();
    private final List<OrderBy> orderBys = new ArrayList<>();
    private TableReference from;
    private Long limit;
    private Long offset;

    /**
     * Appends to the list, unlike forceSelect, which clears it first.
     */
    public Select SELECT(Collection<?> columns) {
        selects.addAll(columns);
        return this;
    }

    /**
     * Replaces the select list.
     */
    public Select forceSelect(Collection<?> columns) {
        selects.clear();
        return SELECT(columns);
    }

    public List<Object> selects() {
        return selects;
    }

    public Select FROM(Class<?> clazz) {
        return FROM(Table.of(clazz));
    }

    public Select FROM(Table table) {
        this.from = table;
        return this;
    }

    /**
     * The live list of joins.
     */
    public List<Join> joins() {
        // MysqlDialect reads this list to reject FULL JOIN before rendering.
        return joins;
    }

    public Select WHERE(Collection<Condition> conditions) {
        wheres.addAll(conditions);
        return this;
    }

    public Select GROUP_BY(Collection<Expression> expressions) {
        groupBys.addAll(expressions);
        return this;
    }

    public Select HAVING(Collection<Condition> conditions) {
        havings.addAll(conditions);
        return this;
    }

    public Select ORDER_BY(Collection<OrderBy> orders) {
        orderBys.addAll(orders);
        return this;
    }

    public Select LIMIT(Long limit) {
        this.limit = limit;
        return this;
    }

    public Select OFFSET(Long offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public void render(SqlBuilder builder) {
        // Each entry goes through builder.select. A class with no columns renders as its qualified
        // table followed by .*.
        builder.sql("SELECT ").join(selects, ", ", builder::select);
        // With no FROM set, the statement is just the select list.
        if (from != null) {
            builder.sql(" FROM ").value(from);
        }
        // Joins render in the order added, and each starts with its own space.
        joins.forEach(builder::value);
        builder.clause(" WHERE ", wheres, " AND ")
            .clause(" GROUP BY ", groupBys, ", ")
            .clause(" HAVING ", havings, " AND ")
            .clause(" ORDER BY ", orderBys, ", ");
        // Only a limit that is set is bound. When only an offset is set, a literal maximum row
        // count is written instead.
        if (limit != null) {
            builder.sql(" LIMIT ").param(limit);
        } else if (offset != null) {
            // MySQL has no OFFSET without LIMIT, so the largest row count stands for no limit.
            builder.sql(" LIMIT 18446744073709551615");
        }
        // Example: OFFSET(20) alone gives LIMIT 18446744073709551615 OFFSET ? with 20 bound, while
        // LIMIT(10).OFFSET(20) gives LIMIT ? OFFSET ? with 10 then 20 bound.
        if (offset != null) {
            builder.sql(" OFFSET ").param(offset);
        }
    }
}
