/*
 * Page-returning queries for the entity type from clazz(), layered on the list and count queries
 * this interface extends. Each method forwards to dao().page. Unlike the list overloads, the
 * ordering, Pageable and conditions go to the dao as separate arguments rather than packed into a
 * Q here.
 */
package org.jalrovia.sql.dao.query;

import java.util.Collection;

import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.support.Page;
import org.jalrovia.sql.support.Pageable;

public interface EntityPageQuery<T> extends EntityListQuery<T>, EntityCountQuery<T> {
    default <R> Page<R> page(Class<R> resultClass, Q q) {
        return dao().page(clazz(), resultClass, q);
    }

    default Page<T> page(Q q) {
        return dao().page(clazz(), q);
    }

    default Page<T> page(OrderBy orderBy, Pageable pageable, Collection<Condition> conditions) {
        return dao().page(clazz(), orderBy, pageable, conditions);
    }

    default Page<T> page(OrderBy orderBy, Pageable pageable, Condition... conditions) {
        return dao().page(clazz(), orderBy, pageable, conditions);
    }
}
