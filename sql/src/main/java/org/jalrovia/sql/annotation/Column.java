/*
 * Runtime-kept field annotation that lets code read a field's column settings by reflection: name,
 * key flag, JDBC type, size, constraint flags and text attributes. Attributes left out read back
 * as their defaults, such as -1 for length and scale.
 */
package org.jalrovia.sql.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.JDBCType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Column {
    String value() default "";

    boolean primaryKey() default false;

    JDBCType jdbcType() default JDBCType.NULL;

    boolean unsigned() default false;

    int length() default -1;

    int scale() default -1;

    boolean nullable() default true;

    boolean unique() default false;

    boolean autoIncrement() default false;

    String defaultValue() default "";

    String comment() default "";

    String definition() default "";
}
