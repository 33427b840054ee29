/*
 * Builds and caches one RowMapper per Type and converts single values between JDBC and Java in
 * both directions. get looks a type up in CACHE and builds a missing mapper with create.
 * Entity-like classes are filled column by column through ColumnMeta, and each column is read by
 * readValue. writeValue is the inverse used by Jdbc to bind parameters, with the same precedence
 * of mapper, Instant, plain type, enum, then serialization.
 */
package org.jalrovia.sql.jdbc.support;

import java.lang.invoke.MethodType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jalrovia.sql.configuration.Configuration;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.mapper.ColumnMapper;
import org.jalrovia.sql.mapper.RowMapper;
import org.jalrovia.sql.support.ColumnInfo;
import org.jalrovia.sql.support.TableInfo;
import org.jalrovia.sql.support.TableInfoCachingHolder;

/**
 * One RowMapper per result type. A value type reads the column at the given index; a class that
 * is no value type is an entity, record or projection, filled from the columns that match its
 * fields.
 * Values: a ColumnMapper registered for the class wins; then plain JDBC types, enums by name and
 * java.time (an Instant through Timestamp, which the driver reads); anything else is text through the Configuration's SerializationColumnMapper.
 */
public class RowMapperCachingHolder {
    /**
     * A mapper captures only its type; the Configuration arrives on every call, so one cached
     * mapper serves any configuration. computeIfAbsent builds each entry once, even under
     * concurrent calls.
     */
    private static final Map<Type, RowMapper<?>> CACHE = new ConcurrentHashMap<>();

    private RowMapperCachingHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T> RowMapper<T> get(Type type) {
        // Unchecked: the caller's T is trusted to match the type.
        return (RowMapper<T>) CACHE.computeIfAbsent(type, RowMapperCachingHolder::create);
    }

    private static RowMapper<?> create(Type type) {
        // A type that is not a Class, such as a ParameterizedType like List<Long>, always reads
        // one column, whatever its raw type is.
        if (!(type instanceof Class<?> clazz) || isValue(clazz)) {
            return (resultSet, index, columnMeta, configuration) -> readValue(resultSet, index, type, configuration);
        }
        return (resultSet, index, columnMeta, configuration) -> {
            // Checked per row because the configuration comes with each call: registering a
            // ColumnMapper for an entity class makes it read one column like a value.
            if (configuration.columnMappers().containsKey(clazz)) {
                return readValue(resultSet, index, clazz, configuration);
            }
            TableInfo info = TableInfoCachingHolder.get(clazz);
            // A @Table entity takes its columns from its own table when a join brings the same
            // names from another.
            String table = info.anno() == null ? null : SqlBuilder.tableName(info, configuration.namingStrategy());
            // Keyed by field name. Columns the result set lacks are left out of the map, and the
            // table's instance function decides what such fields get.
            Map<String, Object> values = new HashMap<>();
            for (ColumnInfo column : info.columns()) {
                // getIndex yields null when no result column matches. table is null for a class
                // without the table annotation, so any table is accepted.
                Integer columnIndex = columnMeta.getIndex(column, table);
                if (columnIndex != null) {
                    values.put(column.field().getName(), readValue(resultSet, columnIndex, column.type(), configuration));
                }
            }
            return info.instanceFunc().apply(values);
        };
    }

    private static boolean isValue(Class<?> clazz) {
        // Arrays, collections, maps and enums count as values, so a List result reads a single
        // column; it is deserialized from text, not built from several rows.
        return clazz.isEnum() || clazz.isArray() || Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz) || isPlain(clazz);
    }

    private static boolean isPlain(Class<?> clazz) {
        // Plain types are read with getObject and written with setObject. java.time classes count
        // as plain, but readValue and writeValue handle Instant before this check.
        return clazz.isPrimitive() || clazz == String.class || clazz == Boolean.class || clazz == byte[].class
            || Number.class.isAssignableFrom(clazz) || java.util.Date.class.isAssignableFrom(clazz)
            || clazz.getPackageName().equals("java.time");
    }

    public static Class<?> wrap(Class<?> clazz) {
        // Primitives become their box and other classes stay as they are: int.class gives
        // Integer.class and String.class gives String.class.
        return MethodType.methodType(clazz).wrap().returnType();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object readValue(ResultSet resultSet, int index, Type type, Configuration configuration) throws SQLException {
        // The raw class is used for the mapper lookup and type checks, but the full type is handed
        // to deserialize, so List<Long> keeps its element type.
        Class<?> clazz = (Class<?>) (type instanceof ParameterizedType parameterized ? parameterized.getRawType() : type);
        ColumnMapper<?> mapper = configuration.columnMappers().get(clazz);
        if (mapper != null) {
            return mapper.read(resultSet, index);
        }
        // Checked before isPlain, since Instant is in java.time and would otherwise go to
        // getObject.
        if (clazz == Instant.class) {
            Timestamp timestamp = resultSet.getTimestamp(index);
            return timestamp == null ? null : timestamp.toInstant();
        }
        if (isPlain(clazz)) {
            return resultSet.getObject(index, wrap(clazz));
        }
        // Only the remaining types are read as text: a SQL NULL gives null, enums go through
        // Enum.valueOf, which throws IllegalArgumentException for an unknown name, and everything
        // else goes to the serialization mapper.
        String text = resultSet.getString(index);
        if (text == null) {
            return null;
        }
        return clazz.isEnum() ? Enum.valueOf((Class) clazz, text) : configuration.serializationColumnMapper().deserialize(text, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void writeValue(PreparedStatement statement, int index, Object value, Configuration configuration) throws SQLException {
        // Looked up by the value's exact runtime class, so a subclass of a class with a registered
        // ColumnMapper falls through to the checks below.
        ColumnMapper mapper = value == null ? null : configuration.columnMappers().get(value.getClass());
        if (mapper != null) {
            mapper.write(statement, index, value);
        } else if (value instanceof Instant instant) {
            statement.setTimestamp(index, Timestamp.from(instant));
        } else if (value == null || isPlain(value.getClass())) {
            statement.setObject(index, value);
        } else if (value instanceof Enum<?> e) {
            statement.setString(index, e.name());
        } else {
            statement.setString(index, configuration.serializationColumnMapper().serialize(value));
        }
    }
}
