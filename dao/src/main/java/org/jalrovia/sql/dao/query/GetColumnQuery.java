/*
 * Reads one column or expression from a matching row of an entity's table. Every query method
 * builds its Select through the private getSql, which fires the preGetColumn and beforeGetColumn
 * hooks, and each method then fires afterGetColumn once the value is read. Plain getColumn
 * converts the value to columnClass. The 2List and 2Set forms instead convert it through a row
 * mapper for a List or Set of the item type.
 */
package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.jdbc.support.JdbcHelper;
import org.jalrovia.sql.jdbc.support.RowMapperCachingHolder;
import org.jalrovia.sql.mapper.RowMapper;
import org.jalrovia.util.ReflectUtil;

public interface GetColumnQuery extends JdbcSupplier {
    default <T, R> R getColumn(Class<T> entityClass, Expression column, Class<R> columnClass, Q q) {
        Select sql = getSql(entityClass, column, columnClass, q);
        // Reads through first(), so the call returns a single value and not a list of rows.
        R result = jdbc().sql(sql).query(columnClass).first();
        intercept(i -> i.afterGetColumn(entityClass, sql, column, columnClass, q, result));
        return result;
    }

    default <T, R> R getColumn(Class<T> entityClass, Expression column, Class<R> columnClass, Collection<Condition> conditions) {
        return getColumn(entityClass, column, columnClass, Q.of().where(conditions));
    }

    /**
     * Wraps the varargs with Arrays.asList and routes them through the Collection form, which puts
     * them into a fresh Q.
     */
    default <T, R> R getColumn(Class<T> entityClass, Expression column, Class<R> columnClass, Condition... conditions) {
        return getColumn(entityClass, column, columnClass, Arrays.asList(conditions));
    }

    /**
     * Targets the column that JdbcHelper reports as the entity's single key, tested for equality
     * with id.
     */
    default <T, R> R getColumnById(Class<T> entityClass, Expression column, Class<R> columnClass, Serializable id) {
        return getColumn(entityClass, column, columnClass, JdbcHelper.getSinglePkColumn(entityClass).EQ(id));
    }

    default <T, R> List<R> getColumn2List(Class<T> entityClass, Expression column, Class<R> columnItemClass
            , Collection<Condition> conditions) {
        Q q = Q.of().where(conditions);
        // The hooks see List.class as the result class, not the item class. The item type only
        // shapes the row mapper.
        Select sql = getSql(entityClass, column, List.class, q);
        // The mapper is looked up by the parameterized type List<R>, for example List<Long> when
        // columnItemClass is Long.
        RowMapper<List<R>> rowMapper = RowMapperCachingHolder.get(ReflectUtil.parameterizedType(List.class, columnItemClass));
        List<R> result = jdbc().sql(sql).query(rowMapper).first();
        intercept(i -> i.afterGetColumn(entityClass, sql, column, List.class, q, result));
        return result;
    }

    default <T, R> List<R> getColumn2List(Class<T> entityClass, Expression column, Class<R> columnItemClass, Condition... conditions) {
        return getColumn2List(entityClass, column, columnItemClass, Arrays.asList(conditions));
    }

    default <T, R> Set<R> getColumn2Set(Class<T> entityClass, Expression column, Class<R> columnItemClass
            , Collection<Condition> conditions) {
        Q q = Q.of().where(conditions);
        Select sql = getSql(entityClass, column, Set.class, q);
        // Set counterpart of getColumn2List: the hooks see Set.class, and the mapper is looked up
        // for Set<R>.
        RowMapper<Set<R>> rowMapper = RowMapperCachingHolder.get(ReflectUtil.parameterizedType(Set.class, columnItemClass));
        Set<R> result = jdbc().sql(sql).query(rowMapper).first();
        intercept(i -> i.afterGetColumn(entityClass, sql, column, Set.class, q, result));
        return result;
    }

    default <T, R> Set<R> getColumn2Set(Class<T> entityClass, Expression column, Class<R> columnItemClass, Condition... conditions) {
        return getColumn2Set(entityClass, column, columnItemClass, Arrays.asList(conditions));
    }

    /**
     * Hook order matters here. preGetColumn sees only the inputs, while beforeGetColumn also
     * receives the Select that q built from SELECT column FROM entityClass.
     */
    private Select getSql(Class<?> entityClass, Expression column, Class<?> resultClass, Q q) {
        intercept(i -> i.preGetColumn(entityClass, column, resultClass, q));
        Select sql = q.apply(Dsl.SELECT(column).FROM(entityClass));
        intercept(i -> i.beforeGetColumn(entityClass, sql, column, resultClass, q));
        return sql;
    }
}
