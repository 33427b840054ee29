/*
 * One primary key: its name, field type, column info and value setter.
 */
package org.jalrovia.sql.support;

import java.util.function.BiConsumer;

public record PrimaryKeyInfo(
    String name,
    Class<?> clazz,
    ColumnInfo columnInfo,
    BiConsumer<Object, Object> setValue
) {
}
