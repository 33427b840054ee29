package org.jalrovia.sql.support;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jalrovia.sql.annotation.Table;

/**
 * 实体类表结构模型
 *
 */
public record TableInfo(
    String database,
    String name,
    Table anno,
    PrimaryKeyInfo autoPk,
    List<PrimaryKeyInfo> pks,
    List<ColumnInfo> columns,
    Function<Map<String, Object>, Object> instanceFunc,
    Function<Object, Map<String, Object>> readFunc
) {
}
