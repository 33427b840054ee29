package org.jalrovia.sql.mapper;

import java.lang.reflect.Type;

/**
 * 序列化型列映射
 *
 */
public interface SerializationColumnMapper {
    /**
     * 序列化
     *
     * @param val 值
     * @return 序列化结果
     */
    String serialize(Object val);

    /**
     * 反序列化
     *
     * @param str  值
     * @param type 反序列化类型
     * @param <T>  类型
     * @return 值
     */
    <T> T deserialize(String str, Type type);
}
