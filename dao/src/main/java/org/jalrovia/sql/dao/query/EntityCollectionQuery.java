package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.support.Pageable;

/**
 * EntityDao查询多条接口
 *
 * <p>
 * - collection：多结果
 * <p>
 */
public interface EntityCollectionQuery<T> extends DaoSupplier, EntitySupplier<T> {

    /**
     * 查询多个-支持映射
     * <code>
     * receiverDao.collection(UserResult.class, new ArrayList<>(), Q.of().where(...));
     * </code>
     *
     * @param resultClass 结果集class
     * @param collection  接收集合
     * @param q           构造条件
     * @param <C>         集合类型
     * @param <R>         结果类型
     * @return 查询结果
     */
    default <C extends Collection<R>, R> C collection(Class<R> resultClass, C collection, Q q) {
        // resultClass may differ from the entity type, so rows can be mapped to a projection
        // class.
        return dao().collection(clazz(), resultClass, collection, q);
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), Q.of().where(...));
     * </code>
     *
     * @param collection 接收集合
     * @param q          构造条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, Q q) {
        // The result type is the entity type T, so the dao overload that maps rows to clazz()
        // itself is used.
        return dao().collection(clazz(), collection, q);
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), new Pageable(1, 10),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param orderBy    排序
     * @param pageable   分页
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, OrderBy orderBy, Pageable pageable,
                                                   Collection<Condition> conditions) {
        // Sort, page and conditions are built into one Q here, and the dao then maps rows to
        // clazz().
        return dao().collection(clazz(), collection, Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), new Pageable(1, 10),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param orderBy    排序
     * @param pageable   分页
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, OrderBy orderBy, Pageable pageable, Condition... conditions) {
        // The conditions array goes straight into Q.where.
        return dao().collection(clazz(), collection, Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), 10,
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param orderBy    排序
     * @param limit      获取数目
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, OrderBy orderBy, long limit, Collection<Condition> conditions) {
        // A plain row limit takes the place of a page.
        return dao().collection(clazz(), collection, Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), 10,
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param orderBy    排序
     * @param limit      获取数目
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, OrderBy orderBy, long limit, Condition... conditions) {
        // Same as the Collection overload, with the conditions array passed directly.
        return dao().collection(clazz(), collection, Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param orderBy    排序
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, OrderBy orderBy, Collection<Condition> conditions) {
        // Sort and conditions only, so every matching row is returned.
        return dao().collection(clazz(), collection, Q.of().orderBy(orderBy).where(conditions));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param orderBy    排序
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, OrderBy orderBy, Condition... conditions) {
        return dao().collection(clazz(), collection, Q.of().orderBy(orderBy).where(conditions));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), 100, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param limit      获取数目
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, long limit, Collection<Condition> conditions) {
        // No sort is set, so which rows fall inside the limit is up to the database.
        return dao().collection(clazz(), collection, Q.of().limit(limit).where(conditions));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), 100, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param limit      获取数目
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, long limit, Condition... conditions) {
        return dao().collection(clazz(), collection, Q.of().limit(limit).where(conditions));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(new ArrayList<>(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, Collection<Condition> conditions) {
        // The conditions are passed on unwrapped, so the dao's Collection<Condition> overload
        // builds the Q.
        return dao().collection(clazz(), collection, conditions);
    }

    /**
     * 查询多个映射
     * <code>
     * receiverDao.collection(new ArrayList<>(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param collection 接收集合
     * @param conditions 条件
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collection(C collection, Condition... conditions) {
        // The array is passed as it is, so it reaches the dao's Condition... overload.
        return dao().collection(clazz(), collection, conditions);
    }

    // **********************id**********************

    /**
     * 根据单个主键获取对象集合
     * <code>
     * receiverDao.collectionByIds(new ArrayList<>(), 100);
     * </code>
     *
     * @param collection 接收集合
     * @param ids        id集合
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collectionByIds(C collection, Collection<?> ids) {
        // Rows come in the database's order, not in the order of ids.
        return dao().collectionByIds(clazz(), collection, ids);
    }

    /**
     * 根据单个主键获取对象集合
     * <code>
     * receiverDao.collectionByIds(new ArrayList<>(), 100, 200);
     * </code>
     *
     * @param collection 接收集合
     * @param ids        id集合
     * @param <C>        collection类型
     * @return 查询结果
     */
    default <C extends Collection<T>> C collectionByIds(C collection, Serializable... ids) {
        // The ids array reaches the dao's Serializable... overload, which turns it into a list.
        return dao().collectionByIds(clazz(), collection, ids);
    }
}
