/*
 * A page request that turns a page number and a size into limit and offset.
 */
package org.jalrovia.sql.support;

public interface Pageable {
    static Pageable of(Long page, Long size) {
        return new PageReq(page, size);
    }

    Long page();

    Long size();

    default Long limit() {
        return size();
    }

    default Long offset() {
        if (page() != null && size() != null) {
            // Pages count from 1: page 3 with size 20 gives offset 40.
            return (page() - 1) * size();
        }
        return null;
    }
}
