package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;
import java.util.Optional;

import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.jdbc.support.JdbcHelper;

/**
 * Optional wrappers over GetQuery.get. A null result from get becomes Optional.empty(), so callers
 * never receive a null Optional.
 */
public interface OptionalQuery extends GetQuery {
    /**
     * get optional
     *
     * @param tClass type class
     * @param rClass result class
     * @param q      query
     * @param <T>    type
     * @param <R>    result type
     * @return Optional
     */
    default <T, R> Optional<R> optional(Class<T> tClass, Class<R> rClass, Q q) {
        return Optional.ofNullable(get(tClass, rClass, q));
    }

    /**
     * get optional
     *
     * @param tClass type class
     * @param q      query
     * @param <T>    result type
     * @return Optional
     */
    default <T> Optional<T> optional(Class<T> tClass, Q q) {
        // Uses the entity class as the result class too, so rows map back onto the entity type.
        return optional(tClass, tClass, q);
    }

    /**
     * 条件查询
     *
     * @param tClass  type
     * @param filters condition filters
     * @param <T>     type
     * @return Optional
     */
    default <T> Optional<T> optional(Class<T> tClass, Collection<Condition> filters) {
        return optional(tClass, Q.of().where(filters));
    }

    /**
     * 条件查询
     *
     * @param tClass  type
     * @param filters condition filters
     * @param <T>     type
     * @return Optional
     */
    default <T> Optional<T> optional(Class<T> tClass, Condition... filters) {
        return optional(tClass, Q.of().where(filters));
    }

    /**
     * get optional by pk
     *
     * @param tClass type
     * @param pk     pk value
     * @param <T>    type
     * @return Optional
     */
    default <T> Optional<T> optionalById(Class<T> tClass, Serializable pk) {
        // Builds one equality filter on the column from JdbcHelper.getSinglePkColumn, so pk must
        // be comparable with that column's values.
        return optional(tClass, Q.of().where(
                JdbcHelper.getSinglePkColumn(tClass).EQ(pk)
        ));
    }
}
