/*
 * An entity for MetadataTest with a two-column primary key, one part auto-incremented, plus static
 * and transient fields that must not become columns.
 */
package org.jalrovia.sql.support.db;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Table;

@Table
public class Product {
    @Column(primaryKey = true)
    private String code;
    @Column(primaryKey = true, autoIncrement = true)
    private Long serial;
    private static int ignoredStatic;
    private transient int ignoredTransient;
}
