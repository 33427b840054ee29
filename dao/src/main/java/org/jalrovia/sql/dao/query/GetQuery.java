/*
 * Fetches one matching row of an entity's table, as the entity or as another result class. Every
 * overload narrows to get(Class, Class, Q), which lets q build the Select for the entity class. It
 * fires the preGet, beforeGet and afterGet hooks around the read.
 */
package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.jdbc.support.JdbcHelper;

public interface GetQuery extends JdbcSupplier {
    default <T,R> R get(Class<T> entityClass,Class<R> resultClass, Q q) {
        intercept(i -> i.preGet(entityClass, resultClass, q));
        Select sql = q.apply(entityClass);
        intercept(i -> i.beforeGet(entityClass, sql, resultClass, q));
        R result = jdbc().sql(sql).query(resultClass).first();
        intercept(i -> i.afterGet(entityClass,sql, resultClass, q, result));
        return result;
    }

    /**
     * Passes the entity class as the result class too, so the row maps back to T.
     */
    default <T> T get(Class<T> entityClass,Q q) {
        return get(entityClass, entityClass, q);
    }

    default <T> T get(Class<T> entityClass,Collection<Condition> conditions) {
        return get(entityClass,Q.of().where(conditions));
    }

    default <T> T get(Class<T> entityClass,Condition... conditions) {
        return get(entityClass,Q.of().where(conditions));
    }

    /**
     * Wraps an equality test on the entity's single key column in a fresh Q.
     */
    default <T> T getById(Class<T> entityClass,Serializable id) {
        return get(entityClass,Q.of().where(JdbcHelper.getSinglePkColumn(entityClass).EQ(id)));
    }
}
