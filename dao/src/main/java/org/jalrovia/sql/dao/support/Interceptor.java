/*
 * Declares optional hooks around each data operation, and every hook is a no-op by default, so an
 * implementation overrides only the hooks it needs. For each operation there is a pre hook that
 * sees the raw inputs, a before hook that also receives the built statement, and an after hook
 * that also receives the result. The page operation has only pre and after hooks. Callers reach
 * these hooks through JdbcSupplier.intercept; PageQuery, for example, calls prePage and afterPage
 * around its count and list calls.
 */
package org.jalrovia.sql.dao.support;

import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.Delete;
import org.jalrovia.sql.dsl.statement.Insert;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.statement.Update;
import org.jalrovia.sql.listener.Order;
import org.jalrovia.sql.support.Page;

/**
 * Every hook returns void, so an interceptor can observe or change the objects passed to it but
 * cannot substitute a different result.
 */
public interface Interceptor extends Order {
    //region insert
    default void preInsert(Class<?> clazz, Object object) {}

    default void beforeInsert(Class<?> clazz, Insert insert, Object data) {}

    default void afterInsert(Class<?> clazz, Insert insert, Object data, int result) {}
    //endregion

    //region insert batch
    default void preInsertBatch(Class<?> clazz, Collection<?> data) {}

    default void beforeInsertBatch(Class<?> clazz, List<Insert> inserts, Collection<?> batchData) {}

    /**
     * Batch hooks receive a list of Insert statements and a list of integer results instead of
     * single ones.
     */
    default void afterInsertBatch(Class<?> clazz, List<Insert> inserts, Collection<?> batchData, List<Integer> results) {}
    //endregion

    //region delete
    default void preDelete(Class<?> clazz, Collection<Condition> conditions) {}

    default void beforeDelete(Class<?> clazz, Delete delete, Collection<Condition> conditions) {}

    default void afterDelete(Class<?> clazz, Delete delete, Collection<Condition> conditions, int result) {}
    //endregion

    //region update
    default void preUpdate(Class<?> clazz, Object object, Collection<Condition> conditions) {}

    /**
     * Unlike preUpdate, the before and after update hooks receive the Update statement and the
     * object but not the condition collection.
     */
    default void beforeUpdate(Class<?> clazz, Update update, Object object) {}

    default void afterUpdate(Class<?> clazz, Update update, Object object, int result) {}
    //endregion

    //region count
    default void preCount(Class<?> clazz, Q q) {}

    default void beforeCount(Class<?> clazz, Select select, Q q) {}

    /**
     * Count results arrive as long, exists results as boolean, and get and getColumn results as
     * Object.
     */
    default void afterCount(Class<?> clazz, Select select, Q q, long result) {}
    //endregion

    //region exists
    default void preExists(Class<?> clazz, Collection<Condition> conditions) {}

    default void beforeExists(Class<?> clazz, Select select, Collection<Condition> conditions) {}

    default void afterExists(Class<?> clazz, Select select, Collection<Condition> conditions, boolean result) {}
    //endregion

    //region get
    default void preGet(Class<?> clazz, Class<?> rClass, Q options) {}

    default void beforeGet(Class<?> clazz, Select select, Class<?> rClass, Q options) {}

    default void afterGet(Class<?> clazz, Select select, Class<?> rClass, Q options, Object result) {}
    //endregion

    //region getColumn
    default void preGetColumn(Class<?> clazz, Expression expression, Class<?> rClass, Q options) {}

    default void beforeGetColumn(Class<?> clazz, Select select, Expression expression, Class<?> rClass, Q options) {}

    default void afterGetColumn(Class<?> clazz, Select select, Expression expression, Class<?> rClass, Q options, Object result) {}
    //endregion

    //region collection
    default void preCollection(Class<?> clazz, Class<?> rClass, Q options) {}

    default void beforeCollection(Class<?> clazz, Select select, Class<?> rClass, Q options) {}

    default void afterCollection(Class<?> clazz, Select select, Class<?> rClass, Q options, Collection<?> result) {}
    //endregion

    //region collectionColumn
    default void preCollectionColumn(Class<?> clazz, Expression expression, Class<?> rClass, Q options) {}

    default void beforeCollectionColumn(Class<?> clazz, Select select, Expression expression, Class<?> rClass, Q options) {}

    default void afterCollectionColumn(Class<?> clazz, Select select, Expression expression, Class<?> rClass, Q options, Collection<?> result) {}
    //endregion

    //region page
    default void prePage(Class<?> clazz, Class<?> rClass, Q options) {}

    /**
     * PageQuery also calls this hook when the count is zero; in that case the page holds a zero
     * total and an empty list.
     */
    default void afterPage(Class<?> clazz, Class<?> rClass, Q options, Page<?> result) {}
    //endregion
}
