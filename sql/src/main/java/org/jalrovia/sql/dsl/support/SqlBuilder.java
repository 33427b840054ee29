package org.jalrovia.sql.dsl.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.column.DefaultColumn;
import org.jalrovia.sql.dsl.table.Table;
import org.jalrovia.sql.naming.NamingStrategy;
import org.jalrovia.sql.support.ColumnInfo;
import org.jalrovia.sql.support.TableInfo;
import org.jalrovia.support.SerializableFunction;

/**
 * Collects the SQL text of a statement, with '?' for every value, and the values in order. Names
 * are quoted with backticks, as MySQL and MariaDB take them.
 */
public class SqlBuilder {
    private final NamingStrategy namingStrategy;
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder(NamingStrategy namingStrategy) {
        this.namingStrategy = namingStrategy;
    }

    /**
     * A segment that writes itself into a SqlBuilder.
     */
    public interface Part extends Segment {
        void render(SqlBuilder builder);

        @Override
        default String pseudoSql() {
            SqlBuilder builder = new SqlBuilder(new NamingStrategy.Default());
            render(builder);
            return builder.sql();
        }
    }

    /**
     * The table name: an explicit @Table value as given, else the NamingStrategy's name.
     */
    public static String tableName(TableInfo info, NamingStrategy namingStrategy) {
        boolean explicit = info.anno() != null && !info.anno().value().isEmpty();
        return explicit ? info.name() : namingStrategy.toSqlName(info.name());
    }

    /**
     * The column name: an explicit @Column value as given, else the NamingStrategy's name.
     */
    public static String columnName(ColumnInfo info, NamingStrategy namingStrategy) {
        boolean explicit = info.colAnno() != null && !info.colAnno().value().isEmpty();
        return explicit ? info.name() : namingStrategy.toSqlName(info.name());
    }

    public NamingStrategy namingStrategy() {
        return namingStrategy;
    }

    public SqlBuilder sql(String text) {
        sql.append(text);
        return this;
    }

    public SqlBuilder name(String name) {
        sql.append('`').append(name.replace("`", "``")).append('`');
        return this;
    }

    public SqlBuilder param(Object value) {
        sql.append('?');
        params.add(value);
        return this;
    }

    /**
     * A segment renders itself, anything else is bound.
     */
    public SqlBuilder value(Object value) {
        if (value instanceof Part part) {
            part.render(this);
        } else {
            param(value);
        }
        return this;
    }

    /**
     * A select entry: a String is a column name, a getter reference its field's column, a class or
     * table its columns, anything else renders itself.
     */
    public SqlBuilder select(Object entry) {
        if (entry instanceof String name) {
            return value(Column.of(name));
        }
        if (entry instanceof SerializableFunction<?, ?> function) {
            return value(Column.of(function));
        }
        Table table = entry instanceof Class<?> clazz ? Table.of(clazz) : entry instanceof Table t ? t : null;
        if (table == null) {
            return value(entry);
        }
        List<DefaultColumn> columns = table.columns();
        if (columns.isEmpty()) {
            table.qualify(this);
            return sql(".*");
        }
        return join(columns, ", ", this::value);
    }

    /**
     * Renders each non-null item, with the separator between them.
     */
    public <T> SqlBuilder join(Collection<? extends T> items, String separator, Consumer<T> renderer) {
        boolean first = true;
        for (T item : items) {
            if (item != null) {
                if (!first) {
                    sql(separator);
                }
                renderer.accept(item);
                first = false;
            }
        }
        return this;
    }

    /**
     * Appends the keyword and the non-null items, or nothing when there are none.
     */
    public SqlBuilder clause(String keyword, Collection<?> items, String separator) {
        if (items.stream().anyMatch(Objects::nonNull)) {
            sql(keyword).join(items, separator, this::value);
        }
        return this;
    }

    public String sql() {
        return sql.toString();
    }

    public List<Object> params() {
        return params;
    }
}
