/*
 * Lists whole entities, or another result class, for the type from clazz(). Every overload except
 * the id-based pair ends in list(Class, Q), which calls dao().collection with a new ArrayList as
 * its collection argument. So ordering, paging, limits and conditions always arrive inside one Q.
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

public interface EntityListQuery<T> extends EntityCollectionQuery<T> {
    default <R> List<R> list(Class<R> resultClass, Q q) {
        return dao().collection(clazz(), resultClass, new ArrayList<>(), q);
    }

    /**
     * Uses clazz() as the result class, so rows map back to the entity type T.
     */
    default List<T> list(Q q) {
        return list(clazz(), q);
    }

    /**
     * Chains conditions first, then ordering, then page onto a fresh Q. The varargs twin builds
     * the same Q.
     */
    default List<T> list(OrderBy orderBy, Pageable pageable, Collection<Condition> conditions) {
        return list(Q.of().where(conditions).orderBy(orderBy).page(pageable));
    }

    default List<T> list(OrderBy orderBy, Pageable pageable, Condition... conditions) {
        return list(Q.of().where(conditions).orderBy(orderBy).page(pageable));
    }

    default List<T> list(OrderBy orderBy, long limit, Collection<Condition> conditions) {
        return list(Q.of().where(conditions).orderBy(orderBy).limit(limit));
    }

    default List<T> list(OrderBy orderBy, long limit, Condition... conditions) {
        return list(Q.of().where(conditions).orderBy(orderBy).limit(limit));
    }

    default List<T> list(OrderBy orderBy, Collection<Condition> conditions) {
        return list(Q.of().where(conditions).orderBy(orderBy));
    }

    default List<T> list(OrderBy orderBy, Condition... conditions) {
        return list(Q.of().where(conditions).orderBy(orderBy));
    }

    default List<T> list(long limit, Collection<Condition> conditions) {
        return list(Q.of().where(conditions).limit(limit));
    }

    default List<T> list(long limit, Condition... conditions) {
        return list(Q.of().where(conditions).limit(limit));
    }

    default List<T> list(Collection<Condition> conditions) {
        return list(Q.of().where(conditions));
    }

    default List<T> list(Condition... conditions) {
        return list(Q.of().where(conditions));
    }

    /**
     * Skips Q and asks the dao for the rows matching the given ids, again handing it a new
     * ArrayList.
     */
    default List<T> listByIds(Collection<?> ids) {
        return dao().collectionByIds(clazz(), new ArrayList<>(), ids);
    }

    /**
     * Arrays.asList wraps the varargs array so the call can reuse the Collection form. A call with
     * no ids passes an empty list.
     */
    default List<T> listByIds(Serializable... ids) {
        return listByIds(Arrays.asList(ids));
    }
}
