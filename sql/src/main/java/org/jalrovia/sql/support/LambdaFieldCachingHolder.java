/*
 * Resolves a serializable getter lambda to the class it belongs to and to the matching column
 * name, and caches the answer per function object.
 */
package org.jalrovia.sql.support;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.support.LambdaMethod;
import org.jalrovia.support.SerializableFunction;
import org.jalrovia.util.ReflectUtil;

public class LambdaFieldCachingHolder {
    private static final Map<SerializableFunction<?, ?>, LambdaField> CACHE = new ConcurrentHashMap<>();

    private LambdaFieldCachingHolder() {
    }

    /**
     * Synchronized, so a key is resolved once even when several threads ask for it together.
     */
    public static synchronized <T> LambdaField get(SerializableFunction<T, ?> key) {
        LambdaField cache = CACHE.get(key);
        if (cache == null) {
            LambdaMethod lambdaMethod = ReflectUtil.getLambdaMethod(key);
            // When either the method or the field cannot be found, null is returned and nothing is
            // cached, so the lookup is tried again on the next call.
            if (lambdaMethod != null) {
                Field field = ReflectUtil.getFieldByMethodName(lambdaMethod.clazz(), lambdaMethod.methodName());
                if (field != null) {
                    // Makes the field accessible as a side effect of the lookup.
                    field.setAccessible(true);
                    Column anno = field.getAnnotation(Column.class);
                    String name = field.getName();
                    // The Column value wins when it is non-empty; otherwise the field name is the
                    // column name.
                    if (anno != null && !anno.value().isEmpty()) {
                        name = anno.value();
                    }
                    cache = new LambdaField(lambdaMethod.clazz(), name);
                    CACHE.put(key, cache);
                }
            }
        }
        return cache;
    }
}
