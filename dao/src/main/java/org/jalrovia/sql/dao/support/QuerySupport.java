package org.jalrovia.sql.dao.support;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.condition.OrCondition;
import org.jalrovia.sql.dsl.expression.Expression;

/**
 * 查询条件
 */
public interface QuerySupport {
    /**
     * 条件生成
     *
     * @param ok        用于判断的布尔值
     * @param condition 真实的条件
     * @return 校验失败返回null
     */
    default Condition condition(boolean ok, Supplier<Condition> condition) {
        // The supplier is evaluated only when ok is true, so it may use the value just checked.
        // Null means no condition.
        return ok ? condition.get() : null;
    }

    /**
     * 条件生成
     *
     * @param val             用于校验的值
     * @param compareOperate  条件操作
     * @param <T>             值类型
     * @return 校验失败返回null
     */
    default <T> Condition condition(T val, Function<T, Condition> compareOperate) {
        return condition(valid(val), () -> compareOperate.apply(val));
    }

    /**
     * 条件生成
     *
     * @param val       用于校验的值
     * @param condition 真实的条件
     * @return 校验失败返回null
     */
    default Condition condition(Object val, Supplier<Condition> condition) {
        return condition(valid(val), condition);
    }

    /**
     * 条件生成
     *
     * @param condition 真实的条件
     * @return 条件
     */
    default Condition condition(Supplier<Condition> condition) {
        return condition.get();
    }

    /**
     * 根据key查询
     *
     * @param keyword     关键词
     * @param expressions key的表达式
     * @return condition
     */
    default Condition keyword(String keyword, Expression... expressions) {
        // The keyword only decides whether the OR of expressions is built. A null or empty keyword
        // gives null.
        return condition(valid(keyword), () -> OrCondition.of(expressions));
    }

    /**
     * or条件
     *
     * @param conditions 条件
     * @return OR条件
     */
    default OrCondition or(Condition... conditions) {
        return OrCondition.of(conditions);
    }

    //////////////////////////////////////inner///////////////////////////////
    private boolean valid(Object val) {
        if (val == null) {
            return false;
        }
        if (val instanceof String str) {
            return !str.isEmpty();
        }
        if (val instanceof Collection<?> collection) {
            return !collection.isEmpty();
        }
        if (val instanceof Map<?, ?> map) {
            return !map.isEmpty();
        }
        return !val.toString().isEmpty();
    }

    /**
     * Null gives an empty list, and a Query supplies its own conditions. Any other object is
     * turned into conditions from its field names.
     */
    default List<Condition> parse(Object queryObj) {
        if (queryObj == null) {
            return Collections.emptyList();
        }
        if (queryObj instanceof Query query) {
            return query.conditions();
        }
        return QueryObjCachingHolder.get(queryObj.getClass()).apply(queryObj);
    }
}
