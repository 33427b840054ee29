/*
 * Builds and runs DELETE statements for an entity class with interceptor hooks around each; every
 * overload funnels into delete(Class, Collection).
 */
package org.jalrovia.sql.dao.cmd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.statement.Delete;
import org.jalrovia.sql.jdbc.support.JdbcHelper;

public interface DeleteCmd extends JdbcSupplier {
    default <T> int delete(Class<T> entityClass, Collection<Condition> conditions) {
        // Hooks fire in order: preDelete sees only the conditions, beforeDelete also sees the
        // built SQL, and afterDelete also gets the affected row count returned by update().
        intercept(i -> i.preDelete(entityClass, conditions));
        Delete sql = Dsl.DELETE_FROM(entityClass).WHERE(conditions);

        intercept(i -> i.beforeDelete(entityClass, sql, conditions));
        int count = jdbc().sql(sql).update();
        intercept(i -> i.afterDelete(entityClass, sql, conditions, count));
        return count;
    }

    default <T> int delete(Class<T> entityClass, Condition... conditions) {
        return delete(entityClass, Arrays.asList(conditions));
    }

    default <T> int deleteById(Class<T> entityClass, Serializable id) {
        // Matches on the single primary-key column JdbcHelper resolves for the class; deleteByIds
        // uses IN over the given ids instead.
        return delete(entityClass, JdbcHelper.getSinglePkColumn(entityClass).EQ(id));
    }

    default <T> int deleteByIds(Class<T> entityClass, Collection<?> ids) {
        return delete(entityClass, JdbcHelper.getSinglePkColumn(entityClass).IN(ids));
    }

    default <T> int deleteByIds(Class<T> entityClass, Serializable... ids) {
        return deleteByIds(entityClass, Arrays.asList(ids));
    }
}
