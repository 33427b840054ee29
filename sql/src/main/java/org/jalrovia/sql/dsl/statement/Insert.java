/*
 * Renders a multi-row INSERT. The column list renders through builder::value, and each row
 * collected by VALUES becomes one parenthesised group of parameters.
 */
package org.jalrovia.sql.dsl.statement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.dsl.table.Table;

/**
 * INSERT INTO table (columns) VALUES (...), (...): one VALUES call per row.
 */
public class Insert extends Statement.Default implements SqlBuilder.Part {
    private final Table table;
    private final List<Column> columns;
    private final List<Collection<?>> rows = new ArrayList<>();

    public Insert(Table table, List<Column> columns) {
        this.table = table;
        this.columns = columns;
    }

    public Insert VALUES(Collection<?> values) {
        // Rows are kept as given and rendered in the order they were added.
        rows.add(values);
        return this;
    }

    @Override
    public void render(SqlBuilder builder) {
        builder.sql("INSERT INTO ").value(table).sql(" (").join(columns, ", ", builder::value).sql(") VALUES ");
        // Example: two rows of two values give (?, ?), (?, ?), with four parameters bound row by
        // row.
        builder.join(rows, ", ", row -> {
            String separator = "(";
            for (Object value : row) {
                // Every value goes through param, so even an Expression here is bound as a
                // parameter rather than rendered.
                builder.sql(separator).param(value);
                separator = ", ";
            }
            builder.sql(")");
        });
    }
}
