/*
 * Renders CREATE TABLE from a TableDef: an optional database prefix, each ColumnDef on its own
 * line, a PRIMARY KEY line and a table comment. AlterTable shares name, so both statements write
 * table names the same way.
 */
package org.jalrovia.sql.dsl.ddl.statement;

import org.jalrovia.sql.dsl.ddl.definition.ColumnDef;
import org.jalrovia.sql.dsl.ddl.definition.TableDef;
import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * CREATE TABLE with its columns, PRIMARY KEY and COMMENT.
 */
public class CreateTable extends Statement.Default implements SqlBuilder.Part {
    private final TableDef table;

    private CreateTable(TableDef table) {
        this.table = table;
    }

    public static CreateTable of(TableDef table) {
        return new CreateTable(table);
    }

    /**
     * The table's name, with its database when it has one.
     */
    static void name(SqlBuilder builder, TableDef table) {
        // A null or empty database leaves the name on its own, as for TableDefs read from
        // information_schema.
        if (table.database() != null && !table.database().isEmpty()) {
            builder.name(table.database()).sql(".");
        }
        builder.name(table.name());
    }

    @Override
    public void render(SqlBuilder builder) {
        builder.sql("CREATE TABLE ");
        name(builder, table);
        // join skips null columns. Each remaining column renders itself through builder::value,
        // which also handles its raw definition.
        builder.sql(" (\n  ").join(table.columns(), ",\n  ", builder::value);
        if (!table.primaryKeys().isEmpty()) {
            // Only written when there are keys. Example: keys id and code give PRIMARY KEY (`id`,
            // `code`), with each name quoted by builder::name.
            builder.sql(",\n  PRIMARY KEY (").join(table.primaryKeys(), ", ", builder::name).sql(")");
        }
        builder.sql("\n)");
        ColumnDef.comment(builder, table.comment());
    }
}
