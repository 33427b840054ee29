/*
 * Finds the result-set index of an entity column in a list of column records. getIndex names the
 * column through the NamingStrategy, lets a @Ref annotation override table and column, then scans
 * the list in order for the first record that matches.
 */
package org.jalrovia.sql.support;

import java.util.List;

import org.jalrovia.sql.annotation.Ref;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.naming.NamingStrategy;

/**
 * 简单的列名相关信息缓存
 *
 */
public class ColumnMeta {
    private final List<Column> columns;
    private final NamingStrategy namingStrategy;

    /**
     * The columns carry the database's names; the NamingStrategy gives an entity's names in that
     * form.
     */
    public ColumnMeta(List<Column> columns, NamingStrategy namingStrategy) {
        this.columns = columns;
        this.namingStrategy = namingStrategy;
    }

    /**
     * Returns null when no record matches; a null table accepts a record from any table.
     */
    public Integer getIndex(ColumnInfo columnInfo, String table) {
        String column = SqlBuilder.columnName(columnInfo, namingStrategy);
        Ref ref = columnInfo.refAnno();
        if (ref != null) {
            // A @Ref class takes precedence over a @Ref table name, and either replaces the table
            // passed in.
            if (ref.value() != void.class) {
                table = SqlBuilder.tableName(TableInfoCachingHolder.get(ref.value()), namingStrategy);
            } else if (!ref.table().isEmpty()) {
                table = ref.table();
            }
            if (!ref.column().isEmpty()) {
                column = ref.column();
            }
        }
        for (Column meta : columns) {
            // When an alias is present, it is compared instead of the raw column name.
            String metaCol = (meta.alias == null ? meta.column : meta.alias);
            if (column.equals(metaCol)) {
                // With column id listed for tables u then o, a null table returns u's index.
                if (table == null || table.equals(meta.table)) {
                    return meta.columnIndex;
                }
            }
        }
        return null;
    }

    public record Column(String column, String alias, String table, int columnIndex) {
    }
}
