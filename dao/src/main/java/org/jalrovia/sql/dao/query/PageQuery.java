package org.jalrovia.sql.dao.query;

import java.util.Collection;
import java.util.Collections;

import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.support.Page;
import org.jalrovia.sql.support.Pageable;

/**
 * Paged lookup that runs a count first and loads the rows only when the count is positive.
 */
public interface PageQuery extends ListQuery, CountQuery {
    /**
     * 分页查询
     *
     * @param tClass  type class
     * @param rClass  result class
     * @param options query options
     * @param <T>     type
     * @param <R>     result type
     * @return Page<R>
     */
    default <T, R> Page<R> page(Class<T> tClass, Class<R> rClass, Q options) {
        // prePage fires before the count. afterPage fires on both return paths, so interceptors
        // see every page, including empty ones.
        intercept(i -> i.prePage(tClass, rClass, options));
        long count = count(tClass, options);
        // A zero or negative count skips the list query entirely. The result is an empty page
        // whose total is 0.
        if (count <= 0L) {
            Page<R> result = Page.of(0L, Collections.emptyList());
            intercept(i -> i.afterPage(tClass, rClass, options, result));
            return result;
        }
        Page<R> result = Page.of(count, list(tClass, rClass, options));
        intercept(i -> i.afterPage(tClass, rClass, options, result));
        return result;
    }

    /**
     * 分页查询
     *
     * @param tClass  type class
     * @param options query options
     * @param <T>     type
     * @return Page<T>
     */
    default <T> Page<T> page(Class<T> tClass, Q options) {
        return page(tClass, tClass, options);
    }

    /**
     * 分页查询
     *
     * @param tClass  type class
     * @param order   order
     * @param page    page
     * @param filters conditions
     * @param <T>     type
     * @return Page<T>
     */
    default <T> Page<T> page(Class<T> tClass, OrderBy order, Pageable page, Collection<Condition> filters) {
        // Q.page ignores a null Pageable, so passing null here leaves limit and offset unset and
        // every matching row is listed.
        return page(tClass, Q.of().orderBy(order).page(page).where(filters));
    }

    /**
     * 分页查询
     *
     * @param tClass  type class
     * @param order   order
     * @param page    page
     * @param filters conditions
     * @param <T>     type
     * @return Page<T>
     */
    default <T> Page<T> page(Class<T> tClass, OrderBy order, Pageable page, Condition... filters) {
        return page(tClass, Q.of().orderBy(order).page(page).where(filters));
    }
}
