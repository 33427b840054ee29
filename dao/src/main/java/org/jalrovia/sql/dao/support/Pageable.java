/*
 * Paging parameters, where a mutable Default implementation is filled through chained page and
 * size setters and then derives limit and offset for a query.
 */
package org.jalrovia.sql.dao.support;

/**
 * 分页参数
 *
 */
public interface Pageable extends org.jalrovia.sql.support.Pageable {
    Long page();

    Long size();

    Long limit();

    Long offset();

    class Default implements Pageable {
        private Long page;
        private Long size;

        public Default page(Long page) {
            this.page = page;
            return this;
        }

        public Default size(Long size) {
            this.size = size;
            return this;
        }

        @Override
        public Long page() {
            return page;
        }

        @Override
        public Long size() {
            return size;
        }

        @Override
        public Long limit() {
            // The limit is simply the page size, or null when size is unset.
            return size;
        }

        @Override
        public Long offset() {
            if (page != null && size != null) {
                // Pages count from 1, so page 3 with size 20 gives offset 40 and page 1 gives 0;
                // null is returned if either value is unset.
                return (page - 1) * size;
            }
            return null;
        }
    }
}
