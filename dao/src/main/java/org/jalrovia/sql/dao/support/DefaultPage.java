/*
 * Holds a paging result as a total count plus a collection of rows, which it keeps and returns by
 * reference without copying.
 */
package org.jalrovia.sql.dao.support;

import java.util.Collection;

/**
 * 默认分页结果
 *
 */
public class DefaultPage<T> implements Page<T> {
    private final long total;
    private final Collection<T> data;

    public <C extends Collection<T>> DefaultPage(long total, C data) {
        this.total = total;
        this.data = data;
    }

    @Override
    public long total() {
        return total;
    }

    @Override
    public <C extends Collection<T>> C data() {
        // The cast is unchecked, so the caller picks the collection type; a mismatch throws
        // ClassCastException where the result is assigned.
        return (C) data;
    }
}
