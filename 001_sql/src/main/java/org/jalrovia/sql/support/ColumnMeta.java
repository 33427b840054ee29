package org.jalrovia.sql.support;

import java.util.List;

import org.jalrovia.sql.annotation.Ref;

/**
 * 简单的列名相关信息缓存
 *
 */
public class ColumnMeta {
    private final List<Column> columns;

    public ColumnMeta(List<Column> columns) {
        this.columns = columns;
    }

    public Integer getIndex(ColumnInfo columnInfo, String table) {
        String column = columnInfo.name();
        Ref ref = columnInfo.refAnno();
        if (ref != null) {
            if (ref.value() != null) {
                table = TableInfoCachingHolder.get(ref.value()).name();
            } else if (ref.table() != null) {
                table = ref.table();
            }
            if (ref.column() != null) {
                column = ref.column();
            }
        }
        for (Column meta : columns) {
            // When an alias is present, it is compared instead of the raw column name.
            String metaCol = (meta.alias == null ? meta.column : meta.alias);
            if (column.equals(metaCol)) {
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
