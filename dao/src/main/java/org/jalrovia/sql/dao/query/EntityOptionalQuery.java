/*
 * Optional-returning lookups for the entity type from clazz(). Each method forwards clazz() and
 * its arguments to the matching optional or optionalById on dao(), giving an Optional instead of a
 * bare value.
 */
package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;
import java.util.Optional;

import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;

public interface EntityOptionalQuery<T> extends EntityGetQuery<T> {
    /**
     * Reads clazz()'s table into resultClass.
     */
    default <R> Optional<R> optional(Class<R> resultClass, Q q) {
        // The conversion to resultClass and the handling of an empty result both happen inside
        // dao().optional.
        return dao().optional(clazz(), resultClass, q);
    }

    default Optional<T> optional(Q q) {
        return dao().optional(clazz(), q);
    }

    default Optional<T> optional(Collection<Condition> conditions) {
        return dao().optional(clazz(), conditions);
    }

    default Optional<T> optional(Condition... conditions) {
        return dao().optional(clazz(), conditions);
    }

    default Optional<T> optionalById(Serializable id) {
        return dao().optionalById(clazz(), id);
    }
}
