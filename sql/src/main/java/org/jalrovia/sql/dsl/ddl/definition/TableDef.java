package org.jalrovia.sql.dsl.ddl.definition;

import java.util.List;

/**
 * A table as DDL sees it: names are SQL names.
 */
public record TableDef(String database, String name, String comment, List<ColumnDef> columns, List<String> primaryKeys) {
}
