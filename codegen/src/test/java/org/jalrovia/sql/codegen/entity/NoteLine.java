/*
 * Two primaryKey fields give note_line a composite key on code and line.
 */
package org.jalrovia.sql.codegen.entity;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Table;

@Table
public class NoteLine {
    @Column(primaryKey = true)
    String code;
    @Column(primaryKey = true)
    int line;
}
