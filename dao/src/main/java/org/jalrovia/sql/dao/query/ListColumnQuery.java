/*
 * Lists one column or expression from an entity's table as a List, converted to columnClass. Each
 * overload creates a new ArrayList and delegates to collectionColumn or collectionColumnByIds from
 * the layer it extends, so the list type is chosen here while the query work happens there.
 * Options go into a Q from Q.of(), chained as ordering, then page or limit, then conditions.
 */
package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.support.Pageable;

public interface ListColumnQuery extends CollectionColumnQuery {
    /**
     * The caller's Q passes through untouched, and only the new ArrayList is added.
     */
    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, Q q) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>(),q);
    }

    /**
     * Paged form: ordering, page and conditions all go into one fresh Q.
     */
    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, OrderBy orderBy
            , Pageable pageable, Collection<Condition> conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>()
                ,Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, OrderBy orderBy
            , Pageable pageable, Condition... conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>()
                ,Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    /**
     * Uses a numeric limit in place of a Pageable. The varargs twin builds the identical Q.
     */
    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, OrderBy orderBy
            , long limit, Collection<Condition> conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>()
                ,Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, OrderBy orderBy
            , long limit, Condition... conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>()
                ,Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    /**
     * With no page or limit, the Q carries only the ordering and the conditions.
     */
    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, OrderBy orderBy
            , Collection<Condition> conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>()
                ,Q.of().orderBy(orderBy).where(conditions));
    }

    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, OrderBy orderBy
            , Condition... conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>()
                ,Q.of().orderBy(orderBy).where(conditions));
    }

    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, long limit
            , Collection<Condition> conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>()
                ,Q.of().limit(limit).where(conditions));
    }

    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass, long limit
            , Condition... conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>()
                ,Q.of().limit(limit).where(conditions));
    }

    /**
     * With neither ordering nor limit, the conditions skip Q and go straight to collectionColumn's
     * conditions overload.
     */
    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass
            , Collection<Condition> conditions) {
        return collectionColumn(entityClass,column,columnClass,new ArrayList<>(),conditions);
    }

    /**
     * Wraps the varargs with Arrays.asList and reuses the Collection form. The overloads that
     * carry options hand their array to where directly instead.
     */
    default <T,R> List<R> listColumn(Class<T> entityClass,Expression column, Class<R> columnClass
            , Condition... conditions) {
        return listColumn(entityClass,column,columnClass,Arrays.asList(conditions));
    }

    /**
     * Ids may be of any type here. The varargs twin restricts them to Serializable and wraps them
     * with Arrays.asList.
     */
    default <T,R> List<R> listColumnByIds(Class<T> entityClass,Expression column, Class<R> columnClass
            , Collection<?> ids) {
        return collectionColumnByIds(entityClass,column,columnClass,new ArrayList<>(),ids);
    }

    default <T,R> List<R> listColumnByIds(Class<T> entityClass,Expression column, Class<R> columnClass
            , Serializable... ids) {
        return listColumnByIds(entityClass,column,columnClass,Arrays.asList(ids));
    }
}
