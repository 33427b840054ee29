/*
 * Plain record carrying a page number and a size, for Pageable.
 */
package org.jalrovia.sql.support;

public record PageReq(
    Long page,
    Long size
) implements Pageable {
}
