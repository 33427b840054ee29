/*
 * Lists the values of one column or expression for the entity type from clazz(), converted to
 * columnClass. Each overload packs its ordering, page or limit, and conditions into a Q from
 * Q.of(), then calls dao().listColumn, so the variants differ only in how the query options are
 * assembled. Overloads with no ordering or limit skip Q and pass the conditions straight to the
 * dao, and so do the id-based ones.
 */
package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.support.Pageable;

public interface EntityListColumnQuery<T> extends EntityCollectionColumnQuery<T> {
    default <R> List<R> listColumn(Expression column, Class<R> columnClass, Q q) {
        return dao().listColumn(clazz(), column, columnClass, q);
    }

    /**
     * Chains ordering, then page, then conditions onto a fresh Q. The varargs twin builds the same
     * Q and differs only in how the conditions arrive.
     */
    default <R> List<R> listColumn(Expression column, Class<R> columnClass, OrderBy orderBy
            , Pageable pageable, Collection<Condition> conditions) {
        return dao().listColumn(clazz(), column, columnClass, Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    default <R> List<R> listColumn(Expression column, Class<R> columnClass, OrderBy orderBy, Pageable pageable
            , Condition... conditions) {
        return dao().listColumn(clazz(), column, columnClass, Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    /**
     * Works like the paged form but caps the rows with a plain numeric limit instead of a
     * Pageable.
     */
    default <R> List<R> listColumn(Expression column, Class<R> columnClass, OrderBy orderBy, long limit
            , Collection<Condition> conditions) {
        return dao().listColumn(clazz(), column, columnClass, Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    default <R> List<R> listColumn(Expression column, Class<R> columnClass, OrderBy orderBy, long limit
            , Condition... conditions) {
        return dao().listColumn(clazz(), column, columnClass, Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    default <R> List<R> listColumn(Expression column, Class<R> columnClass, OrderBy orderBy
            , Collection<Condition> conditions) {
        return dao().listColumn(clazz(), column, columnClass, Q.of().orderBy(orderBy).where(conditions));
    }

    default <R> List<R> listColumn(Expression column, Class<R> columnClass, OrderBy orderBy
            , Condition... conditions) {
        return dao().listColumn(clazz(), column, columnClass, Q.of().orderBy(orderBy).where(conditions));
    }

    default <R> List<R> listColumn(Expression column, Class<R> columnClass, long limit
            , Collection<Condition> conditions) {
        return dao().listColumn(clazz(), column, columnClass, Q.of().limit(limit).where(conditions));
    }

    default <R> List<R> listColumn(Expression column, Class<R> columnClass, long limit
            , Condition... conditions) {
        return dao().listColumn(clazz(), column, columnClass, Q.of().limit(limit).where(conditions));
    }

    /**
     * With no ordering or limit there is nothing for a Q to carry, so the conditions go to
     * dao().listColumn directly.
     */
    default <R> List<R> listColumn(Expression column, Class<R> columnClass, Collection<Condition> conditions) {
        return dao().listColumn(clazz(), column, columnClass, conditions);
    }

    /**
     * The varargs array goes on as an array and is not wrapped in a list first.
     */
    default <R> List<R> listColumn(Expression column, Class<R> columnClass, Condition... conditions) {
        return dao().listColumn(clazz(), column, columnClass, conditions);
    }

    /**
     * Looks rows up by id values. This form accepts ids of any element type, while the varargs
     * form takes Serializable ids.
     */
    default <R> List<R> listColumnByIds(Expression column, Class<R> columnClass, Collection<?> ids) {
        return dao().listColumnByIds(clazz(), column, columnClass, ids);
    }

    default <R> List<R> listColumnByIds(Expression column, Class<R> columnClass, Serializable... ids) {
        return dao().listColumnByIds(clazz(), column, columnClass, ids);
    }
}
