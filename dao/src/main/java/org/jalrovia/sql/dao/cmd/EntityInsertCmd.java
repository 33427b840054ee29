/*
 * Forwards inserts to the Dao from dao(), which takes the entity class from the entities
 * themselves rather than from clazz().
 */
package org.jalrovia.sql.dao.cmd;

import java.util.Collection;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;

public interface EntityInsertCmd<T> extends DaoSupplier, EntitySupplier<T> {

    default int insert(T entity) {
        return dao().insert(entity);
    }

    default int insertBatch(Collection<T> entities) {
        return dao().insertBatch(entities);
    }
}
