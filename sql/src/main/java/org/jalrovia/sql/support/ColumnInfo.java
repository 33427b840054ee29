/*
 * Describes one entity field: its column name, its Column and Ref annotations, the field itself
 * and its generic type.
 */
package org.jalrovia.sql.support;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Ref;

public record ColumnInfo(
    String name,
    Column colAnno,
    Ref refAnno,
    Field field,
    Type type
) {
}
