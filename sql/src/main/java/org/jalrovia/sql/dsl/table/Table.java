package org.jalrovia.sql.dsl.table;

import java.util.List;

import org.jalrovia.sql.dsl.column.DefaultColumn;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * A table: of an entity class, or named in SQL.
 */
public interface Table extends TableReference {
    static JavaTable of(Class<?> clazz) {
        return new JavaTable(clazz);
    }

    static Table of(String name) {
        return new Named(name);
    }

    /**
     * What its columns are qualified with.
     */
    default void qualify(SqlBuilder builder) {
        render(builder);
    }

    /**
     * The entity class, or null for a table named in SQL.
     */
    default Class<?> entityClass() {
        return null;
    }

    /**
     * The entity's columns; empty for a table named in SQL, which selects all of its columns.
     */
    default List<DefaultColumn> columns() {
        return List.of();
    }

    record Named(String name) implements Table {
        @Override
        public void render(SqlBuilder builder) {
            builder.name(name);
        }
    }
}
