/*
 * Builds a TableInfo for an entity class once by reflection and keeps it per class. It takes the
 * database and table name from the class's Table annotation, falling back to the package's
 * Database annotation. It then builds the columns from the fields, along with an instance
 * function, a read function that turns an entity into a map, and the primary keys. The columns and
 * fields share the same index order, and the key loop relies on that.
 */
package org.jalrovia.sql.support;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.jalrovia.exception.HcException;
import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Database;
import org.jalrovia.sql.annotation.Ref;
import org.jalrovia.sql.annotation.Table;
import org.jalrovia.util.ReflectUtil;

/**
 * 实体对应的表结构信息缓存
 *
 */
public class TableInfoCachingHolder {
    /**
     * One entry per entity class, never removed.
     */
    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    private TableInfoCachingHolder() {
    }

    /**
     * Synchronized, so a class is built only once even when threads first ask for it at the same
     * time.
     */
    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo cache = CACHE.get(clazz);
        if (cache == null) {
            boolean isRecord = clazz.isRecord();
            Constructor<?> constructor = ReflectUtil.getEntityConstructor(clazz, isRecord);
            List<Parameter> parameters = Arrays.asList(constructor.getParameters());
            List<Field> fields = ReflectUtil.getEntityFields(clazz, isRecord);
            Table tableAnno = clazz.getAnnotation(Table.class);
            String database = "";
            String name;
            if (tableAnno != null) {
                database = tableAnno.database();
                String tablePrefix = tableAnno.prefix();
                // The package annotation only fills parts the Table annotation left empty; any
                // non-empty values on Table win.
                if (database.isEmpty() || tablePrefix.isEmpty()) {
                    Database databaseAnno = clazz.getPackage().getAnnotation(Database.class);
                    if (databaseAnno != null) {
                        database = database.isEmpty() ? databaseAnno.database() : database;
                        tablePrefix = tablePrefix.isEmpty() ? databaseAnno.tablePrefix() : tablePrefix;
                    }
                }
                // With an empty Table value, the name is the prefix plus the simple class name, so
                // prefix t_ and class User give t_User. No naming strategy is applied. A non-empty
                // value is used as it stands, without the prefix.
                if (tableAnno.value().isEmpty()) {
                    name = tablePrefix + clazz.getSimpleName();
                } else {
                    name = tableAnno.value();
                }
            } else {
                // Without a Table annotation, the simple class name is used, the database stays
                // empty and no prefix is added.
                name = clazz.getSimpleName();
            }
            List<ColumnInfo> columns = getColumns(fields);
            Function<Map<String, Object>, Object> instanceFunction = ReflectUtil.getInstanceFunction(constructor, parameters, fields, isRecord);
            Function<Object, Map<String, Object>> parseFunction = getParseFunction(columns);
            int size = columns.size();
            List<PrimaryKeyInfo> pks = new ArrayList<>(4);
            PrimaryKeyInfo autoPk = null;
            for (int i = 0; i < size; i++) {
                ColumnInfo column = columns.get(i);
                // Every column whose Column annotation has primaryKey set becomes a key, in field
                // order, so a table can have several keys.
                if (column.colAnno() != null && column.colAnno().primaryKey()) {
                    // Indexing fields by the column index works because getColumns adds exactly
                    // one column per field, in the same order.
                    Field field = fields.get(i);
                    boolean autoIncrement = column.colAnno().autoIncrement();
                    PrimaryKeyInfo pk = new PrimaryKeyInfo(
                        column.name(),
                        field.getType(),
                        column,
                        (it, v) -> {
                            try {
                                field.set(it, v);
                            } catch (IllegalAccessException ex) {
                                // A failed set is turned into an HcException that names the
                                // object, the field and the value.
                                throw new HcException("failed to set value, obj:" + it + " , field: " + field.getName() + " , val: " + v);
                            }
                        }
                    );
                    pks.add(pk);
                    // Only the first auto-increment key becomes autoPk; later ones appear only in
                    // pks.
                    if (autoIncrement && autoPk == null) {
                        autoPk = pk;
                    }
                }
            }
            cache = new TableInfo(
                database,
                name,
                tableAnno,
                autoPk,
                Collections.unmodifiableList(pks),
                columns,
                instanceFunction,
                parseFunction
            );
            CACHE.put(clazz, cache);
        }
        return cache;
    }

    /**
     * The column name is the Column value when it is non-empty, otherwise the field name.
     */
    private static List<ColumnInfo> getColumns(List<Field> fields) {
        List<ColumnInfo> columns = new ArrayList<>(fields.size());
        for (Field field : fields) {
            Column anno = field.getAnnotation(Column.class);
            String name = field.getName();
            if (anno != null && !anno.value().isEmpty()) {
                name = anno.value();
            }
            // The generic type is kept, so parameterised field types stay available.
            columns.add(new ColumnInfo(name, anno, field.getAnnotation(Ref.class), field, field.getGenericType()));
        }
        return Collections.unmodifiableList(columns);
    }

    static <T> Function<T, Map<String, Object>> getParseFunction(List<ColumnInfo> columns) {
        return entity -> {
            // LinkedHashMap keeps the same order as the columns list.
            Map<String, Object> map = new LinkedHashMap<>(columns.size());
            for (ColumnInfo column : columns) {
                Field field = column.field();
                try {
                    Object v = field.get(entity);
                    // Null values are left out, so the map holds only set fields. Its keys are
                    // column names, as ColumnInfo.name() gives them.
                    if (v != null) {
                        map.put(column.name(), v);
                    }
                } catch (IllegalAccessException ex) {
                    // A failed read is turned into an HcException that names the field and the
                    // entity.
                    throw new HcException("failed to read field value: " + field.getName() + " , entity: " + entity);
                }
            }
            return map;
        };
    }
}
