/*
 * Resolves a column name against entity metadata when its table is an entity Table, then renders
 * the name, qualified by that table. The name-based constructor searches the entity's columns. The
 * ColumnInfo constructor takes the metadata directly. render picks the SQL name from the metadata
 * when present, and otherwise from the naming strategy.
 */
package org.jalrovia.sql.dsl.column;

import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.dsl.table.Table;
import org.jalrovia.sql.dsl.table.TableReference;
import org.jalrovia.sql.support.ColumnInfo;
import org.jalrovia.sql.support.TableInfoCachingHolder;

/**
 * A column of a table reference, or unqualified when that is null. On a table of an entity class,
 * the name may be the field name or the @Column name.
 */
public class DefaultColumn implements Column {
    private final TableReference table;
    private final String name;
    private final ColumnInfo columnInfo;

    public DefaultColumn(TableReference table, String fieldName) {
        this.table = table;
        Class<?> entityClass = table instanceof Table t ? t.entityClass() : null;
        // The lookup matches either the ColumnInfo name or the Java field name, and the first
        // match wins, so a caller may pass either form.
        this.columnInfo = entityClass == null ? null : TableInfoCachingHolder.get(entityClass).columns().stream()
            .filter(c -> c.name().equals(fieldName) || c.field().getName().equals(fieldName))
            .findFirst().orElse(null);
        // With no match, the given name is kept unchanged and render later passes it through the
        // naming strategy.
        this.name = columnInfo == null ? fieldName : columnInfo.name();
    }

    public DefaultColumn(TableReference table, ColumnInfo columnInfo) {
        this.table = table;
        this.name = columnInfo.name();
        this.columnInfo = columnInfo;
    }

    @Override
    public String column() {
        return name;
    }

    @Override
    public void render(SqlBuilder builder) {
        // Only a Table is written as a qualifier. Any other TableReference, or null, renders the
        // bare column name.
        if (table instanceof Table t) {
            t.qualify(builder);
            builder.sql(".");
        }
        builder.name(columnInfo == null ? builder.namingStrategy().toSqlName(name) : SqlBuilder.columnName(columnInfo, builder.namingStrategy()));
    }
}
