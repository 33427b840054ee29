package org.jalrovia.sql.dsl.ddl.definition;

import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * A column as DDL sees it: its SQL type, such as VARCHAR(255), and its settings. A definition,
 * when given, stands for everything after the name.
 */
public record ColumnDef(String name, String type, boolean unsigned, boolean nullable, boolean unique, boolean autoIncrement,
                        String defaultValue, String comment, String definition) implements SqlBuilder.Part {
    @Override
    public void render(SqlBuilder builder) {
        builder.name(name).sql(" ");
        if (!definition.isEmpty()) {
            builder.sql(definition);
            return;
        }
        builder.sql(type).sql(unsigned ? " UNSIGNED" : "").sql(nullable ? "" : " NOT NULL");
        if (defaultValue != null && !defaultValue.isEmpty()) {
            builder.sql(" DEFAULT ").sql(defaultValue);
        }
        builder.sql(autoIncrement ? " AUTO_INCREMENT" : "").sql(unique ? " UNIQUE" : "");
        comment(builder, comment);
    }

    /**
     * DDL takes no parameters, so a comment is written as a quoted literal.
     */
    public static void comment(SqlBuilder builder, String comment) {
        if (comment != null && !comment.isEmpty()) {
            builder.sql(" COMMENT '").sql(comment.replace("\\", "\\\\").replace("'", "''")).sql("'");
        }
    }
}
