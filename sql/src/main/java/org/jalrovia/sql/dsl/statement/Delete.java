/*
 * Renders DELETE FROM for an entity table, with WHERE conditions gathered by repeated WHERE calls
 * and joined with AND.
 */
package org.jalrovia.sql.dsl.statement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.dsl.table.Table;

/**
 * DELETE FROM table WHERE conditions.
 */
public class Delete extends Statement.Default implements SqlBuilder.Part {
    private final Table table;
    private final List<Condition> wheres = new ArrayList<>();

    public Delete(Table table) {
        this.table = table;
    }

    /**
     * Calls accumulate. Null entries are kept but skipped when rendering.
     */
    public Delete WHERE(Collection<Condition> conditions) {
        wheres.addAll(conditions);
        return this;
    }

    @Override
    public void render(SqlBuilder builder) {
        // WHERE is written only if some condition is not null. With none, the statement has no
        // filter and applies to every row.
        builder.sql("DELETE FROM ").value(table).clause(" WHERE ", wheres, " AND ");
    }
}
