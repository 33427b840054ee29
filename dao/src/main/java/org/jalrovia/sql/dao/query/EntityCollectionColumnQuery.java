package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.support.Pageable;

/**
 * EntityDao单列集合查询接口
 *
 * <p>
 * - collectionColumn：多结果的字段
 * <p>
 */
public interface EntityCollectionColumnQuery<T> extends DaoSupplier, EntitySupplier<T> {

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Q.of().where(...));
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param q           构造条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection, Q q) {
        // clazz() supplies the entity class; all other arguments pass unchanged to the dao's Q
        // overload, where the hooks run.
        return dao().collectionColumn(clazz(), column, columnClass, collection, q);
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), new Pageable(1, 10), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param pageable    分页
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            OrderBy orderBy, Pageable pageable, Collection<Condition> conditions) {
        // Sort, page and conditions are built into one Q here, in the same order as the dao-level
        // column queries.
        return dao().collectionColumn(clazz(), column, columnClass, collection, Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), new Pageable(1, 10), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param pageable    分页
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            OrderBy orderBy, Pageable pageable, Condition... conditions) {
        // The conditions array goes straight into Q.where.
        return dao().collectionColumn(clazz(), column, columnClass, collection, Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), 10, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param limit       获取数量
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            OrderBy orderBy, long limit, Collection<Condition> conditions) {
        // A plain row limit takes the place of a page.
        return dao().collectionColumn(clazz(), column, columnClass, collection, Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), 10, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param limit       获取数量
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            OrderBy orderBy, long limit, Condition... conditions) {
        // Same as the Collection overload, with the conditions array passed directly.
        return dao().collectionColumn(clazz(), column, columnClass, collection, Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            OrderBy orderBy, Collection<Condition> conditions) {
        // Sort and conditions only, so every matching row is returned.
        return dao().collectionColumn(clazz(), column, columnClass, collection, Q.of().orderBy(orderBy).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            OrderBy orderBy, Condition... conditions) {
        // Same as the Collection overload, with the conditions array passed directly.
        return dao().collectionColumn(clazz(), column, columnClass, collection, Q.of().orderBy(orderBy).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), 10, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param limit       获取数量
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            long limit, Collection<Condition> conditions) {
        // No sort is set, so which rows fall inside the limit is up to the database.
        return dao().collectionColumn(clazz(), column, columnClass, collection, Q.of().limit(limit).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), 10, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param limit       获取数量
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            long limit, Condition... conditions) {
        // Same as the Collection overload, with the conditions array passed directly.
        return dao().collectionColumn(clazz(), column, columnClass, collection, Q.of().limit(limit).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            Collection<Condition> conditions) {
        // The conditions are passed on unwrapped, so the dao's Collection<Condition> overload
        // builds the Q.
        return dao().collectionColumn(clazz(), column, columnClass, collection, conditions);
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.Fields.name, String.class, new ArrayList<>(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param conditions  条件
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumn(Expression column, Class<R> columnClass, C collection,
                                                            Condition... conditions) {
        // The array is passed as it is, so it reaches the dao's Condition... overload as a single
        // array argument.
        return dao().collectionColumn(clazz(), column, columnClass, collection, conditions);
    }

    // **********************id**********************

    /**
     * 根据单个主键获取对象集合
     * <code>
     * receiverDao.collectionColumnByIds(User.Fields.id, Integer.class, new ArrayList<>(), 100);
     * </code>
     *
     * @param column      查询的字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param ids         id集合
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumnByIds(Expression column, Class<R> columnClass, C collection, Collection<?> ids) {
        // The IN condition on the single-key column is built at dao level for clazz().
        return dao().collectionColumnByIds(clazz(), column, columnClass, collection, ids);
    }

    /**
     * 根据单个主键获取对象集合
     * <code>
     * receiverDao.collectionColumnByIds(User.Fields.id, Integer.class, new ArrayList<>(), 100, 200);
     * </code>
     *
     * @param column      查询的字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param ids         id集合
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collectionColumnByIds(Expression column, Class<R> columnClass, C collection, Serializable... ids) {
        // The ids array is passed as it is and reaches the dao's Serializable... overload, which
        // turns it into a list.
        return dao().collectionColumnByIds(clazz(), column, columnClass, collection, ids);
    }
}
