/*
 * Single-row lookups bound to one entity type. Each default method passes clazz() and its own
 * arguments to the matching get or getById on dao(), so an implementer supplies only those two
 * methods.
 */
package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;

public interface EntityGetQuery<T>  extends DaoSupplier, EntitySupplier<T> {
    default <R> R get(Class<R> resultClass, Q q) {
        return dao().get(clazz(), resultClass, q);
    }

    default T get(Q q) {
        return dao().get(clazz(), q);
    }

    default T get(Collection<Condition> conditions) {
        return dao().get(clazz(), conditions);
    }

    default T get(Condition... conditions) {
        return dao().get(clazz(), conditions);
    }

    /**
     * The id is forwarded as given, and dao().getById does the key matching.
     */
    default T getById(Serializable id) {
        return dao().getById(clazz(), id);
    }
}
