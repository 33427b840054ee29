package org.jalrovia.sql.dsl.table;

import java.util.List;

import org.jalrovia.sql.dsl.column.DefaultColumn;
import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * A table under an alias, which its columns are then qualified with; a null alias leaves the table
 * as it is. Generated XxxTable classes extend it.
 */
public class AliasTable implements Table {
    private final Table table;
    private final String alias;

    public AliasTable(Table table, String alias) {
        this.table = table;
        this.alias = alias;
    }

    @Override
    public Class<?> entityClass() {
        return table.entityClass();
    }

    @Override
    public List<DefaultColumn> columns() {
        return table.columns().stream().map(c -> new DefaultColumn(this, c.column())).toList();
    }

    @Override
    public void qualify(SqlBuilder builder) {
        if (alias == null) {
            table.qualify(builder);
        } else {
            builder.name(alias);
        }
    }

    @Override
    public void render(SqlBuilder builder) {
        table.render(builder);
        if (alias != null) {
            builder.sql(" ").name(alias);
        }
    }
}
