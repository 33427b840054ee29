/*
 * A total and a list of rows; of builds a PageRes.
 */
package org.jalrovia.sql.support;

import java.util.List;

public interface Page<T> {
    static <T> Page<T> of(long total, List<T> data) {
        return new PageRes<>(total, data);
    }

    long total();

    List<T> data();
}
