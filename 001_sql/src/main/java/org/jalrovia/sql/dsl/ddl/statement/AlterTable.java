package org.jalrovia.sql.dsl.ddl.statement;

import org.jalrovia.sql.dsl.ddl.definition.ColumnDef;
import org.jalrovia.sql.dsl.ddl.definition.TableDef;
import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * ALTER TABLE with one column change: ADD COLUMN or MODIFY COLUMN.
 */
public class AlterTable extends Statement.Default implements SqlBuilder.Part {
    public enum Action {
        ADD_COLUMN, MODIFY_COLUMN
    }

    private final TableDef table;
    private final Action action;
    private final ColumnDef column;

    public AlterTable(TableDef table, Action action, ColumnDef column) {
        this.table = table;
        this.action = action;
        this.column = column;
    }

    @Override
    public void render(SqlBuilder builder) {
        builder.sql("ALTER TABLE ");
        CreateTable.name(builder, table);
        builder.sql(" ").sql(action.name().replace('_', ' ')).sql(" ").value(column);
    }
}
