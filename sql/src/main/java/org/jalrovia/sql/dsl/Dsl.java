package org.jalrovia.sql.dsl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.Delete;
import org.jalrovia.sql.dsl.statement.Insert;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.statement.Update;
import org.jalrovia.sql.dsl.table.Table;

/**
 * Where statements start. A select entry is a class or table (its columns), a String (a column
 * name), a getter reference (its field's column) or an expression.
 */
public final class Dsl {
    private Dsl() {
    }

    public static Select SELECT(Serializable... selects) {
        return new Select().SELECT(Arrays.asList(selects));
    }

    public static Expression COUNT(Serializable column) {
        return builder -> builder.sql("COUNT(").select(column).sql(")");
    }

    public static Insert INSERT_INTO(Class<?> clazz, List<Column> columns) {
        return new Insert(Table.of(clazz), columns);
    }

    public static Update UPDATE(Class<?> clazz) {
        return new Update(Table.of(clazz));
    }

    public static Delete DELETE_FROM(Class<?> clazz) {
        return new Delete(Table.of(clazz));
    }
}
