/*
 * Holds one database setup shared by its callers: a naming strategy fixed at construction, column
 * mappers keyed by the Java class they handle, and listeners kept sorted by their order value. It
 * also holds optional statement settings (serialization mapper, exception translator, fetch size,
 * max rows, query timeout), which stay null or -1 until set. Setters replace values in place
 * without checks, and the getters hand out the live map and list fields themselves.
 */
package org.jalrovia.sql.configuration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jalrovia.sql.exception.SQLExceptionTranslator;
import org.jalrovia.sql.listener.Listener;
import org.jalrovia.sql.listener.Order;
import org.jalrovia.sql.mapper.ColumnMapper;
import org.jalrovia.sql.mapper.SerializationColumnMapper;
import org.jalrovia.sql.naming.CachingNamingStrategy;
import org.jalrovia.sql.naming.NamingStrategy;
import org.jalrovia.util.ReflectUtil;

/**
 * 数据库全局配置
 *
 */
public class Configuration {
    /**
     * Keyed by the class resolved from the mapper's generic type, so a later mapper for the same
     * class replaces the earlier one.
     */
    private final Map<Class<?>, ColumnMapper<?>> columnMappers;
    private final NamingStrategy namingStrategy;
    private final List<Listener> listeners;
    private SerializationColumnMapper serializationColumnMapper;
    private SQLExceptionTranslator exceptionTranslator;
    /**
     * 记录数量
     */
    private int fetchSize = -1;
    /**
     * 最大返回的sql记录数
     */
    private int maxRows = -1;
    /**
     * 查询超时
     */
    private Duration queryTimeout;
    /**
     * 事件监听器数量
     */
    private int listenerCount;

    public Configuration() {
        // The default naming wraps NamingStrategy.Default in a CachingNamingStrategy.
        this(new CachingNamingStrategy(new NamingStrategy.Default()));
    }

    public Configuration(NamingStrategy namingStrategy) {
        this.namingStrategy = namingStrategy;
        this.columnMappers = new HashMap<>();
        this.listeners = new ArrayList<>();
        this.listenerCount = 0;
    }

    /**
     * 添加额外类型处理器
     *
     * @param mapper 类型处理器
     */
    public void addColumnMapper(ColumnMapper<?> mapper) {
        // If no generic class can be resolved from the mapper's class, the mapper is dropped
        // without any error.
        Class<?> clazz = ReflectUtil.getGenericsClass(mapper.getClass());
        if (clazz != null) {
            columnMappers.put(clazz, mapper);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        // Re-sorting after every add keeps the list in ascending Order.order. List.sort is stable,
        // so listeners with equal order keep the order in which they were added.
        listeners.sort(Comparator.comparingInt(Order::order));
        this.listenerCount++;
    }

    public NamingStrategy namingStrategy() {
        return namingStrategy;
    }

    public Map<Class<?>, ColumnMapper<?>> columnMappers() {
        return columnMappers;
    }

    public SerializationColumnMapper serializationColumnMapper() {
        return serializationColumnMapper;
    }

    public void serializationColumnMapper(SerializationColumnMapper serializationColumnMapper) {
        this.serializationColumnMapper = serializationColumnMapper;
    }

    public SQLExceptionTranslator exceptionTranslator() {
        return exceptionTranslator;
    }

    public void exceptionTranslator(SQLExceptionTranslator exceptionTranslator) {
        this.exceptionTranslator = exceptionTranslator;
    }

    public int fetchSize() {
        return fetchSize;
    }

    public void fetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    public int maxRows() {
        return maxRows;
    }

    public void maxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public Duration queryTimeout() {
        return queryTimeout;
    }

    public void queryTimeout(Duration queryTimeout) {
        this.queryTimeout = queryTimeout;
    }

    public List<Listener> listeners() {
        return listeners;
    }

    public void listen(Consumer<Listener> consumer) {
        // The count rises only in addListener. Listeners added straight to the list returned by
        // listeners() are not counted, so while the count is 0 they are skipped here.
        if (listenerCount > 0) {
            this.listeners.forEach(consumer);
        }
    }
}
