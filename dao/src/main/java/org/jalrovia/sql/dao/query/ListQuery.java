/*
 * Lists rows of an entity's table as entities or as another result class. Every overload except
 * the id-based pair ends in list(Class, Class, Q), which hands collection a new ArrayList, so the
 * query options always arrive there inside one Q. Conditions are chained onto Q.of() first, then
 * ordering, then page or limit.
 */
package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.support.Pageable;

public interface ListQuery extends CollectionQuery {
    /**
     * Single funnel for all the Q-based overloads, so changing the container type here changes it
     * for every one of them.
     */
    default <T, R> List<R> list(Class<T> entityClass, Class<R> resultClass, Q q) {
        return collection(entityClass, resultClass, new ArrayList<>(), q);
    }

    /**
     * Maps rows back to the entity class itself.
     */
    default <T> List<T> list(Class<T> entityClass, Q q) {
        return list(entityClass, entityClass, q);
    }

    /**
     * Paged form. The varargs twin differs only in how the conditions arrive.
     */
    default <T> List<T> list(Class<T> entityClass, OrderBy orderBy, Pageable pageable, Collection<Condition> conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions).orderBy(orderBy).page(pageable));
    }

    default <T> List<T> list(Class<T> entityClass, OrderBy orderBy, Pageable pageable, Condition... conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions).orderBy(orderBy).page(pageable));
    }

    /**
     * Caps the rows with a numeric limit instead of a Pageable.
     */
    default <T> List<T> list(Class<T> entityClass, OrderBy orderBy, long limit, Collection<Condition> conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions).orderBy(orderBy).limit(limit));
    }

    default <T> List<T> list(Class<T> entityClass, OrderBy orderBy, long limit, Condition... conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions).orderBy(orderBy).limit(limit));
    }

    default <T> List<T> list(Class<T> entityClass, OrderBy orderBy, Collection<Condition> conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions).orderBy(orderBy));
    }

    default <T> List<T> list(Class<T> entityClass, OrderBy orderBy, Condition... conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions).orderBy(orderBy));
    }

    default <T> List<T> list(Class<T> entityClass, long limit, Collection<Condition> conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions).limit(limit));
    }

    default <T> List<T> list(Class<T> entityClass, long limit, Condition... conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions).limit(limit));
    }

    /**
     * With no ordering or limit, the Q carries only the conditions.
     */
    default <T> List<T> list(Class<T> entityClass, Collection<Condition> conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions));
    }

    default <T> List<T> list(Class<T> entityClass, Condition... conditions) {
        return list(entityClass, entityClass, Q.of().where(conditions));
    }

    /**
     * Id lookups skip Q and go to collectionByIds with a new ArrayList. The varargs form wraps its
     * array with Arrays.asList first.
     */
    default <T> List<T> listByIds(Class<T> entityClass, Collection<?> ids) {
        return collectionByIds(entityClass, new ArrayList<>(), ids);
    }

    default <T> List<T> listByIds(Class<T> entityClass, Serializable... ids) {
        return listByIds(entityClass, Arrays.asList(ids));
    }
}
