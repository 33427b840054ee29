/*
 * Wraps another naming strategy and remembers each result, one map for each direction. The
 * delegate then runs about once per distinct name.
 */
package org.jalrovia.sql.naming;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命名策略缓存
 *
 */
public class CachingNamingStrategy implements NamingStrategy {
    private final NamingStrategy delegate;
    private final Map<String, String> sqlNameMap = new ConcurrentHashMap<>();
    private final Map<String, String> javaNameMap = new ConcurrentHashMap<>();

    public CachingNamingStrategy(NamingStrategy delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toSqlName(String javaName) {
        // computeIfAbsent stores the delegate's result under the input. A null result is not
        // stored, so that name is converted again on the next call.
        return sqlNameMap.computeIfAbsent(javaName, delegate::toSqlName);
    }

    @Override
    public String toJavaName(String columnName) {
        return javaNameMap.computeIfAbsent(columnName, delegate::toJavaName);
    }
}
