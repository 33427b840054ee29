package org.jalrovia.sql.mapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jalrovia.sql.configuration.Configuration;
import org.jalrovia.sql.support.ColumnMeta;

/**
 * 结果转换
 *
 * @param <T> 实体
 */
@FunctionalInterface
public interface RowMapper<T> {
    /**
     * 实体转换
     *
     * @param resultSet     结果集
     * @param index         索引
     * @param columnMeta    列元数据
     * @param configuration 配置
     * @return 实体
     * @throws SQLException sql异常
     */
    T map(ResultSet resultSet, int index, ColumnMeta columnMeta, Configuration configuration) throws SQLException;
}
