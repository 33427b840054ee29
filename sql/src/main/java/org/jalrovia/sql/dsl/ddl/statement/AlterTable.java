package org.jalrovia.sql.dsl.ddl.statement;

import org.jalrovia.sql.dsl.ddl.definition.ColumnDef;
import org.jalrovia.sql.dsl.ddl.definition.TableDef;
import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * ALTER TABLE with one column change: ADD COLUMN or MODIFY COLUMN (which leaves UNIQUE out).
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
        // MODIFY COLUMN keeps the column's indexes, so UNIQUE there would add one more each time.
        ColumnDef def = action == Action.ADD_COLUMN ? column : new ColumnDef(column.name(), column.type(), column.unsigned(),
            column.nullable(), false, column.autoIncrement(), column.defaultValue(), column.comment(), column.definition());
        builder.sql(" ").sql(action.name().replace('_', ' ')).sql(" ").value(def);
    }
}
