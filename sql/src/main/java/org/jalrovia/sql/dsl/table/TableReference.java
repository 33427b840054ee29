package org.jalrovia.sql.dsl.table;

import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * What FROM and a join take.
 */
public interface TableReference extends SqlBuilder.Part {
}
