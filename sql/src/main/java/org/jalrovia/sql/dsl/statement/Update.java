/*
 * Renders UPDATE for an entity table. Each SET call adds an equality pair, and WHERE conditions
 * are joined with AND.
 */
package org.jalrovia.sql.dsl.statement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.dsl.table.Table;

/**
 * UPDATE table SET column = value, ... WHERE conditions. A null value sets NULL.
 */
public class Update extends Statement.Default implements SqlBuilder.Part {
    private final Table table;
    private final List<Condition> sets = new ArrayList<>();
    private final List<Condition> wheres = new ArrayList<>();

    public Update(Table table) {
        this.table = table;
    }

    public Update SET(Column column, Object value) {
        // Reuses EQ, so SET renders `col` = ?. A null value is bound as a null parameter, and an
        // Expression value renders inline.
        sets.add(column.EQ(value));
        return this;
    }

    public Update WHERE(Collection<Condition> conditions) {
        wheres.addAll(conditions);
        return this;
    }

    @Override
    public void render(SqlBuilder builder) {
        // SET and WHERE are each written only when they hold a non-null entry. Without conditions,
        // the update applies to every row.
        builder.sql("UPDATE ").value(table).clause(" SET ", sets, ", ").clause(" WHERE ", wheres, " AND ");
    }
}
