/*
 * Describes a paging result made of a total count and a data collection; the of factory builds a
 * DefaultPage.
 */
package org.jalrovia.sql.dao.support;

import java.util.Collection;

/**
 * 分页结果
 *
 */
public interface Page<T> {
    static <T> Page<T> of(long total, Collection<T> data) {
        return new DefaultPage<>(total, data);
    }

    long total();

    <C extends Collection<T>> C data();
}
