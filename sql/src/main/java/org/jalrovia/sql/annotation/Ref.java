/*
 * Runtime-kept field annotation that names a class, a table and a column as a reference; an unset
 * class reads as void.class and unset names as empty strings.
 */
package org.jalrovia.sql.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 引用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Ref {
    Class<?> value() default void.class;

    String table() default "";

    String column() default "";
}
