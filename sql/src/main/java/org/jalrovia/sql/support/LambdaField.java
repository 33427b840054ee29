/*
 * Pairs a getter lambda's class with the column name it resolves to.
 */
package org.jalrovia.sql.support;

public record LambdaField(
    Class<?> clazz,
    String name
) {
}
