package org.jalrovia.sql.dsl.column;

import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.table.Table;
import org.jalrovia.sql.exception.HcDSLException;
import org.jalrovia.sql.support.ColumnInfo;
import org.jalrovia.sql.support.LambdaField;
import org.jalrovia.sql.support.LambdaFieldCachingHolder;
import org.jalrovia.support.SerializableFunction;

/**
 * A column, named by its Java field name or an explicit @Column name.
 */
public interface Column extends Expression {
    /**
     * An entity's column, unqualified.
     */
    static Column of(ColumnInfo columnInfo) {
        return new DefaultColumn(null, columnInfo);
    }

    /**
     * The table may be null, for an unqualified column.
     */
    static Column of(Table table, String name) {
        return new DefaultColumn(table, name);
    }

    static Column of(String name) {
        return new DefaultColumn(null, name);
    }

    /**
     * The column of the field a getter reference reads, qualified by the table of the class it was
     * made on.
     */
    static <T> Column of(SerializableFunction<T, ?> getter) {
        LambdaField field = LambdaFieldCachingHolder.get(getter);
        if (field == null) {
            throw new HcDSLException("not a getter reference: " + getter);
        }
        return new DefaultColumn(Table.of(field.clazz()), field.name());
    }

    /**
     * The name as the entity gives it.
     */
    String column();
}
