/*
 * Entity for cg_item that the codegen tests turn into DDL, covering an unsigned auto-increment
 * key, length, uniqueness, decimal precision, a raw definition, a default and comments, plus plain
 * fields whose column types follow from their Java types.
 */
package org.jalrovia.sql.codegen.entity;

import java.math.BigDecimal;
import java.sql.JDBCType;
import java.time.LocalDateTime;
import java.util.List;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Table;

@Table(value = "cg_item", comment = "it's items")
public class Item {
    @Column(primaryKey = true, autoIncrement = true, unsigned = true, comment = "key")
    Long id;
    @Column(length = 40, nullable = false, unique = true)
    String code;
    @Column(jdbcType = JDBCType.DECIMAL, length = 12, scale = 2, defaultValue = "0")
    BigDecimal price;
    @Column(definition = "VARCHAR(10) DEFAULT 'x'")
    String tag;
    Boolean active;
    LocalDateTime createdAt;
    List<String> notes;
}
