package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;

/**
 * EntityDao单一字段查询
 *
 * <p>
 * - getColumn：单个字段
 * <p>
 */
public interface EntityGetColumnQuery<T> extends DaoSupplier, EntitySupplier<T> {

    /**
     * 查询某字段
     * <code>
     * receiverDao.getColumn(User.Fields.name, String.class, Q.of().where(...));
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param q           构造条件
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <R> R getColumn(Expression column, Class<R> columnClass, Q q) {
        // clazz() supplies the entity class; column and columnClass pass on unchanged.
        return dao().getColumn(clazz(), column, columnClass, q);
    }

    /**
     * 查询某字段
     * <code>
     * receiverDao.getColumn(User.Fields.name, String.class, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param conditions  条件
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <R> R getColumn(Expression column, Class<R> columnClass, Collection<Condition> conditions) {
        return dao().getColumn(clazz(), column, columnClass, conditions);
    }

    /**
     * 查询某字段
     * <code>
     * receiverDao.getColumn(User.Fields.name, String.class, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param conditions  条件
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <R> R getColumn(Expression column, Class<R> columnClass, Condition... conditions) {
        return dao().getColumn(clazz(), column, columnClass, conditions);
    }

    /**
     * 根据单个主键获取字段
     * <code>
     * receiverDao.getColumnById(User.Fields.name, String.class, 100);
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param id          查询的id
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <R> R getColumnById(Expression column, Class<R> columnClass, Serializable id) {
        // The lookup goes through the dao's by-id method for clazz().
        return dao().getColumnById(clazz(), column, columnClass, id);
    }

    /**
     * 查询某字段列表
     * <code>
     * receiverDao.getColumn2List(User.Fields.name, String.class, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param column         查询字段
     * @param columnItemClass 字段类型
     * @param conditions     条件
     * @param <R>            字段类型
     * @return 查询结果
     */
    default <R> List<R> getColumn2List(Expression column, Class<R> columnItemClass, Collection<Condition> conditions) {
        // Values come back as a List, so repeated values are kept.
        return dao().getColumn2List(clazz(), column, columnItemClass, conditions);
    }

    /**
     * 查询某字段列表
     * <code>
     * receiverDao.getColumn2List(User.Fields.name, String.class, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param column         查询字段
     * @param columnItemClass 字段类型
     * @param conditions     条件
     * @param <R>            字段类型
     * @return 查询结果
     */
    default <R> List<R> getColumn2List(Expression column, Class<R> columnItemClass, Condition... conditions) {
        return dao().getColumn2List(clazz(), column, columnItemClass, conditions);
    }

    /**
     * 查询某字段集合
     * <code>
     * receiverDao.getColumn2Set(User.Fields.name, String.class, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param column         查询字段
     * @param columnItemClass 字段类型
     * @param conditions     条件
     * @param <R>            字段类型
     * @return 查询结果
     */
    default <R> Set<R> getColumn2Set(Expression column, Class<R> columnItemClass, Collection<Condition> conditions) {
        // Values come back as a Set.
        return dao().getColumn2Set(clazz(), column, columnItemClass, conditions);
    }

    /**
     * 查询某字段集合
     * <code>
     * receiverDao.getColumn2Set(User.Fields.name, String.class, Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param column         查询字段
     * @param columnItemClass 字段类型
     * @param conditions     条件
     * @param <R>            字段类型
     * @return 查询结果
     */
    default <R> Set<R> getColumn2Set(Expression column, Class<R> columnItemClass, Condition... conditions) {
        return dao().getColumn2Set(clazz(), column, columnItemClass, conditions);
    }
}
