package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.support.TableInfoCachingHolder;

/**
 * 查询count接口
 *
 * <p>
 * - count：数量
 * <p>
 */
public interface CountQuery extends JdbcSupplier {

    /**
     * 数量
     * <code>
     * receiverDao.count(User.class, Q.of().where(...));
     * </code>
     *
     * @param entityClass 映射class
     * @param q           构造条件
     * @param <T>         映射类型
     * @return 查询结果
     */
    default <T> long count(Class<T> entityClass, Q q) {
        // COUNT(*) counts every matching row. countColumn on a named column follows SQL's
        // COUNT(column), which skips NULLs. For example, 5 rows with 2 NULL names give 5 here but
        // 3 from countColumn on name.
        return countColumn(entityClass, Expression.of("*"), q);
    }

    /**
     * 数量
     * <code>
     * receiverDao.count(User.class, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param entityClass 映射class
     * @param conditions  条件
     * @param <T>         映射类型
     * @return 查询结果
     */
    default <T> long count(Class<T> entityClass, Collection<Condition> conditions) {
        return count(entityClass, Q.of().where(conditions));
    }

    /**
     * 数量
     * <code>
     * receiverDao.count(User.class, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param entityClass 映射class
     * @param conditions  条件
     * @param <T>         映射类型
     * @return 查询结果
     */
    default <T> long count(Class<T> entityClass, Condition... conditions) {
        // Arrays.asList makes this resolve to the Collection overload, not back to this varargs
        // one. No conditions gives an empty list.
        return count(entityClass, Arrays.asList(conditions));
    }

    /**
     * 查询某字段数量
     * <code>
     * receiverDao.countColumn(User.class, User.Fields.id, Q.of().where(...));
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param q           构造条件
     * @param <T>         映射类型
     * @return 查询结果
     */
    default <T> long countColumn(Class<T> entityClass, Serializable column, Q q) {
        intercept(i -> i.preCount(entityClass, q));
        // column is Serializable, so both Expression.of("*") and an Expression column from the
        // entity interface get here.
        Select sql = Dsl.SELECT(Dsl.COUNT(column)).FROM(entityClass);
        // The return of applyCount is not used, so q must change sql in place; the hooks and the
        // query below all see this one object.
        q.applyCount(sql);
        intercept(i -> i.beforeCount(entityClass, sql, q));
        // In SQL an aggregate COUNT always yields one row, even when nothing matches, so first()
        // reads 0 in that case. The Long is then unboxed into long.
        long count = jdbc().sql(sql).query(Long.class).first();
        // This hook is reached only when the query returns normally.
        intercept(i -> i.afterCount(entityClass, sql, q, count));
        return count;
    }

    /**
     * 查询某字段数量
     * <code>
     * receiverDao.countColumn(User.class, User.Fields.id, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param conditions  条件
     * @param <T>         映射类型
     * @return 查询结果
     */
    default <T> long countColumn(Class<T> entityClass, Serializable column, Collection<Condition> conditions) {
        return countColumn(entityClass, column, Q.of().where(conditions));
    }

    /**
     * 查询某字段数量
     * <code>
     * receiverDao.countColumn(User.class, User.Fields.id, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param conditions  条件
     * @param <T>         映射类型
     * @return 查询结果
     */
    default <T> long countColumn(Class<T> entityClass, Serializable column, Condition... conditions) {
        // Arrays.asList makes this resolve to the Collection overload, not back to this one.
        return countColumn(entityClass, column, Arrays.asList(conditions));
    }

    /**
     * 根据map条件检测数量
     * <code>
     * receiverDao.countByMap(User.class, Map.of(User.Fields.name, "someone"));
     * </code>
     *
     * @param entityClass 映射class
     * @param mapWhere    Map条件
     * @param <T>         类型
     * @return 查询结果
     */
    default <T> long countByMap(Class<T> entityClass, Map<String, Object> mapWhere) {
        // Each entry becomes an equality condition, and each key is used as the column name as
        // given. For example, Map.of("name", "someone") gives one condition, name = 'someone'. An
        // empty map gives no conditions.
        return count(entityClass, mapWhere.keySet().stream().map(k -> Column.of(k).EQ(mapWhere.get(k))).toList());
    }

    /**
     * 根据实体类作为map条件检测数量
     * <code>
     * receiverDao.countByObject(User.class, new User("someone", ...));
     * </code>
     *
     * @param entityClass  映射class
     * @param objectWhere  实体类条件
     * @param <T>          映射类型
     * @return 查询结果
     */
    default <T> long countByObject(Class<T> entityClass, Object objectWhere) {
        // Table info is looked up by the runtime class of objectWhere, not by entityClass, and
        // readFunc turns the object into the map used as conditions. A null objectWhere throws
        // NullPointerException at getClass().
        return countByMap(entityClass, TableInfoCachingHolder.get(objectWhere.getClass()).readFunc().apply(objectWhere));
    }
}
