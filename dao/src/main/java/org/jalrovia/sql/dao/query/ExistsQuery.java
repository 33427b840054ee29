/*
 * Answers whether any row of an entity's table matches the given conditions. Every entry point
 * ends in exists(Class, Collection), which selects the literal 1 and reports whether a row came
 * back. The by-id, by-map and by-object forms only turn their input into equality conditions, and
 * the interceptor hooks fire in the order pre, before, after.
 */
package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Literal;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.jdbc.support.JdbcHelper;
import org.jalrovia.sql.support.TableInfoCachingHolder;

public interface ExistsQuery extends JdbcSupplier {
    default <T> boolean exists(Class<T> entityClass, Collection<Condition> conditions) {
        intercept(i -> i.preExists(entityClass, conditions));
        Select sql = Dsl.SELECT(Literal.of(1)).FROM(entityClass).WHERE(conditions);
        intercept(i -> i.beforeExists(entityClass, sql, conditions));
        // Only the presence of a row matters, and the selected value itself is thrown away.
        boolean exists = jdbc().sql(sql).query(Integer.class).optional().isPresent();
        intercept(i -> i.afterExists(entityClass, sql, conditions, exists));
        return exists;
    }

    default <T> boolean exists(Class<T> entityClass, Condition... conditions) {
        return exists(entityClass, Arrays.asList(conditions));
    }

    default <T> boolean existsById(Class<T> entityClass, Serializable id) {
        return exists(entityClass, JdbcHelper.getSinglePkColumn(entityClass).EQ(id));
    }

    /**
     * Each map key becomes a column equal to its value, so {name=a, age=3} turns into two EQ
     * conditions.
     */
    default <T> boolean existsByMap(Class<T> entityClass, Map<String, Object> mapWhere) {
        return exists(entityClass, mapWhere.keySet().stream()
                .map(k -> Column.of(k).EQ(mapWhere.get(k)))
                .toList());
    }

    /**
     * A read function for the object's class turns the object into the column map. A null
     * objectWhere throws at getClass().
     */
    default <T> boolean existsByObject(Class<T> entityClass, Object objectWhere) {
        return existsByMap(entityClass, TableInfoCachingHolder.get(objectWhere.getClass())
                .readFunc().apply(objectWhere));
    }
}
