package org.jalrovia.sql.jdbc.support;

import java.util.List;
import java.util.Map;

import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.exception.HcDaoException;
import org.jalrovia.sql.support.ColumnInfo;
import org.jalrovia.sql.support.PrimaryKeyInfo;
import org.jalrovia.sql.support.TableInfoCachingHolder;

/**
 * Column lookups for the DAO commands.
 */
public class JdbcHelper {
    private JdbcHelper() {
    }

    /**
     * The column of the entity's only primary key.
     */
    public static Column getSinglePkColumn(Class<?> clazz) {
        List<PrimaryKeyInfo> pks = TableInfoCachingHolder.get(clazz).pks();
        if (pks.size() != 1) {
            throw new HcDaoException(clazz.getName() + " must have exactly one primary key, it has " + pks.size());
        }
        return Column.of(pks.get(0).columnInfo());
    }

    /**
     * The columns that hold a value in the map, in the entity's order.
     */
    public static List<ColumnInfo> getColumnsByValueMap(Map<String, Object> values, List<ColumnInfo> columns) {
        return getColumnsByValueMapList(List.of(values), columns);
    }

    /**
     * The columns that hold a value in any of the maps, in the entity's order.
     */
    public static List<ColumnInfo> getColumnsByValueMapList(List<Map<String, Object>> valuesList, List<ColumnInfo> columns) {
        return columns.stream().filter(c -> valuesList.stream().anyMatch(values -> values.containsKey(c.name()))).toList();
    }
}
