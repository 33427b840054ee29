/*
 * Maps an entity class to its table. Its columns come from the cached TableInfo for the class,
 * each rebound to this table so that it qualifies with it. Rendering writes the optional database
 * prefix and then the table name chosen by the builder's naming strategy.
 */
package org.jalrovia.sql.dsl.table;

import java.util.List;

import org.jalrovia.sql.dsl.column.DefaultColumn;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.support.TableInfo;
import org.jalrovia.sql.support.TableInfoCachingHolder;

/**
 * The table of an entity class, with its database when one is given.
 */
public class JavaTable implements Table {
    private final Class<?> clazz;

    public JavaTable(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Class<?> entityClass() {
        return clazz;
    }

    @Override
    public List<DefaultColumn> columns() {
        return TableInfoCachingHolder.get(clazz).columns().stream().map(c -> new DefaultColumn(this, c)).toList();
    }

    @Override
    public void render(SqlBuilder builder) {
        TableInfo info = TableInfoCachingHolder.get(clazz);
        // An empty database string counts as none, so no "." prefix is written; with database app
        // the output is the name app, a dot, then the table name.
        if (info.database() != null && !info.database().isEmpty()) {
            builder.name(info.database()).sql(".");
        }
        builder.name(SqlBuilder.tableName(info, builder.namingStrategy()));
    }
}
