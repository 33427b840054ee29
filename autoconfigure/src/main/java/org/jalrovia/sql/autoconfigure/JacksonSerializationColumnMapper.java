/*
 * Adapts a Jackson ObjectMapper to SerializationColumnMapper, converting column values to JSON
 * text and back and rethrowing Jackson processing errors as HcJdbcException.
 */
package org.jalrovia.sql.autoconfigure;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Type;

import org.jalrovia.sql.exception.HcJdbcException;
import org.jalrovia.sql.mapper.SerializationColumnMapper;

/**
 * Jackson序列化列映射实现
 *
 */
public class JacksonSerializationColumnMapper implements SerializationColumnMapper {
    /**
     * Supplied by the caller, so its configuration decides how fields, dates and unknown
     * properties are handled.
     */
    private final ObjectMapper objectMapper;

    public JacksonSerializationColumnMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @Override
    public String serialize(Object obj) {
        try {
            return objectMapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new HcJdbcException("jackson serialize failed,obj: " + obj);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(String json, Type type) {
        try {
            // constructType keeps generic parameters such as List<Foo>, so elements are built as
            // Foo, and the unchecked cast defers any type mismatch to the caller.
            return (T) objectMapper.readValue(json, objectMapper.constructType(type));
        } catch (JsonProcessingException e) {
            throw new HcJdbcException("jackson deserialize failed,type: " + type + ", json: " + json);
        }
    }
}
