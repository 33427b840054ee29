package org.jalrovia.sql.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询关联字段
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface QueryRef {
    /**
     * 关联的字段实体类型（特殊情况使用，尽量不使用）
     *
     * @return 指定的字段类型
     */
    Class<?> value() default void.class;

    /**
     * 别名
     *
     * @return 表别名
     */
    String table() default "";

    /**
     * 关联的字段
     *
     * @return 指定的字段名
     */
    String column() default "";
}
