/*
 * Delete operations for a fixed entity type: each method supplies clazz() and forwards to the Dao
 * from dao(), so interceptors and SQL building stay in DeleteCmd.
 */
package org.jalrovia.sql.dao.cmd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dsl.condition.Condition;

public interface EntityDeleteCmd<T> extends DaoSupplier, EntitySupplier<T> {

    default int delete(Collection<Condition> conditions) {
        return dao().delete(clazz(), conditions);
    }

    default int delete(Condition... conditions) {
        // Varargs are wrapped with Arrays.asList and go through the Collection overload.
        return delete(Arrays.asList(conditions));
    }

    default int deleteById(Serializable id) {
        return dao().deleteById(clazz(), id);
    }

    default int deleteByIds(Collection<?> ids) {
        return dao().deleteByIds(clazz(), ids);
    }

    default int deleteByIds(Serializable... ids) {
        return deleteByIds(Arrays.asList(ids));
    }
}
