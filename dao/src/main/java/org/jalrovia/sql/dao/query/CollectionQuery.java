package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.jdbc.support.JdbcHelper;
import org.jalrovia.sql.support.Pageable;

/**
 * 查询多条接口
 *
 * <p>
 * - collection：多结果
 * <p>
 */
public interface CollectionQuery extends JdbcSupplier {

    /**
     * 查询多个-支持映射
     * <code>
     * receiverDao.collection(User.class, UserResult.class, new ArrayList<>(), Q.of().where(...));
     * </code>
     *
     * @param entityClass 映射class
     * @param resultClass 结果集class
     * @param collection  接收集合
     * @param q           构造条件
     * @param <T>         映射实体类型
     * @param <C>         集合接收类型
     * @param <R>         查询结果类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collection(Class<T> entityClass, Class<R> resultClass, C collection, Q q) {
        // Hooks run in three stages: pre with the inputs, before with the built statement, and
        // after with the result.
        intercept(i -> i.preCollection(entityClass, resultClass, q));
        // Here q builds the whole statement from the entity class. Unlike collectionColumn, no
        // select list is fixed before q runs.
        Select sql = q.apply(entityClass);
        intercept(i -> i.beforeCollection(entityClass, sql, resultClass, q));
        // Rows are mapped to resultClass, which may differ from entityClass, so a projection type
        // can be filled from the entity's table.
        C result = jdbc().sql(sql).query(resultClass).collection(collection);
        // This hook is reached only when the query returns normally.
        intercept(i -> i.afterCollection(entityClass, sql, resultClass, q, result));
        return result;
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Q.of().where(...));
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param q           构造条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, Q q) {
        // Result class and entity class are the same, so each row maps straight to T.
        return collection(entityClass, entityClass, collection, q);
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), new Pageable(1, 10), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param orderBy     排序
     * @param pageable    分页
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, OrderBy orderBy, Pageable pageable,
                                                      Collection<Condition> conditions) {
        // Conditions are set first, then sort and page. The chain order differs from the column
        // queries, but all of them feed the same Q builder.
        return collection(entityClass, entityClass, collection, Q.of().where(conditions).orderBy(orderBy).page(pageable));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), new Pageable(1, 10), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param orderBy     排序
     * @param pageable    分页
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, OrderBy orderBy, Pageable pageable,
                                                      Condition... conditions) {
        // The conditions array goes straight into Q.where.
        return collection(entityClass, entityClass, collection, Q.of().where(conditions).orderBy(orderBy).page(pageable));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), 10, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param orderBy     排序
     * @param limit       获取数目
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, OrderBy orderBy, long limit,
                                                      Collection<Condition> conditions) {
        // A plain row limit takes the place of a page.
        return collection(entityClass, entityClass, collection, Q.of().where(conditions).orderBy(orderBy).limit(limit));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), 10, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param orderBy     排序
     * @param limit       获取数目
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, OrderBy orderBy, long limit,
                                                      Condition... conditions) {
        return collection(entityClass, entityClass, collection, Q.of().where(conditions).orderBy(orderBy).limit(limit));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param orderBy     排序
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, OrderBy orderBy,
                                                      Collection<Condition> conditions) {
        // Only conditions and sort are set, so every matching row is returned.
        return collection(entityClass, entityClass, collection, Q.of().where(conditions).orderBy(orderBy));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Dsl.orderBy(User.Fields.id).descend(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param orderBy     排序
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, OrderBy orderBy, Condition... conditions) {
        return collection(entityClass, entityClass, collection, Q.of().where(conditions).orderBy(orderBy));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), 100, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param limit       获取数目
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, long limit,
                                                      Collection<Condition> conditions) {
        // No sort is set, so which rows fall inside the limit is up to the database.
        return collection(entityClass, entityClass, collection, Q.of().where(conditions).limit(limit));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), 100, Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param limit       获取数目
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, long limit, Condition... conditions) {
        return collection(entityClass, entityClass, collection, Q.of().where(conditions).limit(limit));
    }

    /**
     * 查询多个
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, Collection<Condition> conditions) {
        // Only conditions are set, so there is no sort, page or limit.
        return collection(entityClass, entityClass, collection, Q.of().where(conditions));
    }

    /**
     * 查询多个映射
     * <code>
     * receiverDao.collection(User.class, new ArrayList<>(), Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collection(Class<T> entityClass, C collection, Condition... conditions) {
        return collection(entityClass, entityClass, collection, Q.of().where(conditions));
    }

    // **********************id**********************

    /**
     * 根据单个主键获取对象集合
     * <code>
     * receiverDao.collectionByIds(User.class, new ArrayList<>(), 100);
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param ids         id集合
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collectionByIds(Class<T> entityClass, C collection, Collection<?> ids) {
        // The IN condition on the single-key column is wrapped in a Q here. No sort is set, so
        // results come in the database's order.
        return collection(entityClass, entityClass, collection, Q.of().where(JdbcHelper.getSinglePkColumn(entityClass).IN(ids)));
    }

    /**
     * 根据单个主键获取对象集合
     * <code>
     * receiverDao.collectionByIds(User.class, new ArrayList<>(), 100, 200);
     * </code>
     *
     * @param entityClass 映射class
     * @param collection  接收集合
     * @param ids         id集合
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @return 查询结果
     */
    default <T, C extends Collection<T>> C collectionByIds(Class<T> entityClass, C collection, Serializable... ids) {
        // Arrays.asList gives a List<Serializable>, which matches the Collection<?> overload, so
        // this does not call itself.
        return collectionByIds(entityClass, collection, Arrays.asList(ids));
    }
}
