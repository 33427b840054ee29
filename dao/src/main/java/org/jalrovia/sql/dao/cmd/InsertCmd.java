package org.jalrovia.sql.dao.cmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.statement.Insert;
import org.jalrovia.sql.exception.HcJdbcException;
import org.jalrovia.sql.jdbc.support.JdbcHelper;
import org.jalrovia.sql.support.ColumnInfo;
import org.jalrovia.sql.support.PrimaryKeyInfo;
import org.jalrovia.sql.support.TableInfo;
import org.jalrovia.sql.support.TableInfoCachingHolder;

public interface InsertCmd extends JdbcSupplier {
    default <T> int insert(T entity) {
        Class<?> entityClass = entity.getClass();
        intercept(i -> i.preInsert(entityClass, entity));
        TableInfo info = TableInfoCachingHolder.get(entityClass);
        Map<String, Object> values = info.readFunc().apply(entity);
        List<ColumnInfo> columns = JdbcHelper.getColumnsByValueMap(values, info.columns());
        // The helper picks the columns from the value map; an empty result stops here with
        // HcJdbcException before any SQL is built.
        if (columns.isEmpty()) {
            throw new HcJdbcException("no columns has a non-null value: " + entity);
        }

        Insert sql = Dsl.INSERT_INTO(entityClass, columns.stream().map(Column::of).toList())
                .VALUES(values.values());


        intercept(i -> i.beforeInsert(entityClass, sql, entity));
        int count;
        PrimaryKeyInfo pk = info.autoPk();
        // Takes the generated-key path only when the auto key's column is not among the inserted
        // columns; the callback stores the returned key into the entity.
        if (pk != null && !columns.contains(pk.columnInfo())) {
            count = jdbc().sql(sql).update(pk.clazz(), (key) -> pk.setValue().accept(entity, key));
        } else {
            count = jdbc().sql(sql).update();
        }
        intercept(i -> i.afterInsert(entityClass, sql, entity, count));
        return count;
    }

    default <T> int insertBatch(Collection<T> entities) {
        // The entity class comes from the first element, so an empty collection fails here with
        // NoSuchElementException.
        Class<?> entityClass = entities.iterator().next().getClass();
        intercept(i -> i.preInsertBatch(entityClass, entities));
        TableInfo info = TableInfoCachingHolder.get(entityClass);

        List<Map<String, Object>> valuesList = entities.stream().map(info.readFunc()).toList();
        List<ColumnInfo> columns = JdbcHelper.getColumnsByValueMapList(valuesList, info.columns());

        PrimaryKeyInfo pk = info.autoPk();
        // Rows are split only when some row map lacks the key. Example: rows 0, 1, 2 where only
        // row 1 has a key give hasPkList [row1], noPkList [row0, row2] and noPkIndexList [0, 2],
        // so the two generated keys go to entities 0 and 2.
        if (pk != null && valuesList.stream().anyMatch(m -> !m.containsKey(pk.name()))) {
            int size = valuesList.size();
            List<Map<String, Object>> hasPkList = new ArrayList<>(size);
            List<Map<String, Object>> noPkList = new ArrayList<>(size);
            List<Integer> noPkIndexList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                Map<String, Object> m = valuesList.get(i);
                if (m.containsKey(pk.name())) {
                    hasPkList.add(m);
                } else {
                    noPkList.add(m);
                    noPkIndexList.add(i);
                }
            }

            Insert hasPkSql = getSql(entityClass, columns, hasPkList);

            List<T> entityList = new ArrayList<>(size);
            Insert noPkSql;
            if (!noPkList.isEmpty()) {
                // Copies the entities into a list so the generated-key callback can reach them by
                // index.
                entityList.addAll(List.copyOf(entities));
                noPkSql = getSql(entityClass, columns, noPkList);
            } else {
                noPkSql = null;
            }

            //noinspection unchecked
            intercept(i -> i.beforeInsertBatch(entityClass, Arrays.asList(hasPkSql, noPkSql), entities));
            // The hooks receive both statements through Arrays.asList, which accepts a null
            // noPkSql; hasPkSql is always built but runs only when it has rows.
            int hasPkCount = hasPkList.isEmpty() ? 0 : jdbc().sql(hasPkSql).update();
            int noPkCount = 0;
            if (noPkSql != null) {
                noPkCount = jdbc().sql(noPkSql).updateBatchKey(
                        pk.clazz(),
                        (keyList) -> IntStream.range(0, keyList.size())
                                .forEach(i -> pk.setValue().accept(entityList.get(noPkIndexList.get(i)), keyList.get(i)))
                );
            }
            // A lambda can capture only effectively final locals, so the count is copied before
            // the after hook.
            final int finNoPkCount = noPkCount;
            intercept(i -> i.afterInsertBatch(entityClass, Arrays.asList(hasPkSql, noPkSql), entities, Arrays.asList(hasPkCount, finNoPkCount)));
            // afterInsertBatch gets the two counts separately, in the same order as the
            // statements; the caller gets their sum.
            return hasPkCount + noPkCount;
        } else {
            Insert sql = getSql(entityClass, columns, valuesList);

            intercept(i -> i.beforeInsertBatch(entityClass, List.of(sql), entities));
            int count = jdbc().sql(sql).update();
            intercept(i -> i.afterInsertBatch(entityClass, List.of(sql), entities, List.of(count)));
            return count;
        }
    }

    /**
     * Each row's values are taken in column order, and a column missing from a row's map yields
     * null through Map.get.
     */
    private Insert getSql(Class<?> entityClass, List<ColumnInfo> columns, List<Map<String, Object>> valuesList) {
        Insert sql = Dsl.INSERT_INTO(entityClass, columns.stream().map(Column::of).toList());
        for (Map<String, Object> map : valuesList) {
            List<Object> rowValues = new ArrayList<>();
            columns.forEach(col -> rowValues.add(map.get(col.name())));
            sql.VALUES(rowValues);
        }
        return sql;
    }
}
