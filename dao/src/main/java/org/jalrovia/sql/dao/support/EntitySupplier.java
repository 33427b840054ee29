/*
 * Provides the Class object for the entity type T.
 */
package org.jalrovia.sql.dao.support;

public interface EntitySupplier<T> {
    Class<T> clazz();
}
