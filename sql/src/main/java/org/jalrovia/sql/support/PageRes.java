/*
 * Plain record holding a total and a data list, for Page.
 */
package org.jalrovia.sql.support;

import java.util.List;

public record PageRes<T>(long total, List<T> data) implements Page<T> {
}
