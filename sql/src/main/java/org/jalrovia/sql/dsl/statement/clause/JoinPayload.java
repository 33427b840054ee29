/*
 * A join of one table reference with a kind and ON conditions joined with AND. The two-argument
 * form has no conditions, so no ON is written.
 */
package org.jalrovia.sql.dsl.statement.clause;

import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.dsl.table.TableReference;

/**
 * type table ON conditions; cross and natural joins take no conditions.
 */
public record JoinPayload(TableReference table, Join.Type type, Collection<Condition> conditions) implements Join {
    public JoinPayload(TableReference table, Join.Type type) {
        // An empty list means clause writes no ON keyword.
        this(table, type, List.of());
    }

    @Override
    public void render(SqlBuilder builder) {
        // Written as a space, the join keyword, the table and an optional ON clause, so several
        // joins concatenate directly after FROM.
        builder.sql(" ").sql(type.sql()).sql(" ").value(table).clause(" ON ", conditions, " AND ");
    }
}
