/*
 * Package annotation, kept at runtime, that carries a database name and a table prefix as text;
 * both read back as empty strings when not given.
 */
package org.jalrovia.sql.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PACKAGE)
@Documented
public @interface Database {
    String database() default "";

    String tablePrefix() default "";
}
