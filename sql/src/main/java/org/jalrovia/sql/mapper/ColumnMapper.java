package org.jalrovia.sql.mapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 映射
 *
 */
public interface ColumnMapper<T> {
    /**
     * 获取并转换结果集中的值
     *
     * @param resultSet 结果集
     * @param index     索引
     * @return 实体需要的类型
     */
    T read(ResultSet resultSet, int index);

    /**
     * 写入值
     *
     * @param preparedStatement 执行语句
     * @param index             索引
     * @param entityValue       值
     */
    void write(PreparedStatement preparedStatement, int index, T entityValue);
}
