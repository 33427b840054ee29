package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.jdbc.support.JdbcHelper;
import org.jalrovia.sql.support.Pageable;

/**
 * 单列集合查询接口
 *
 * <p>
 * - collectionColumn：多结果的字段
 * <p>
 */
public interface CollectionColumnQuery extends JdbcSupplier {

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(), Q.of().where(...));
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param q           构造条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass, C collection,
                                                               Q q) {
        // Hooks run in three stages around one query: pre sees only the inputs, before also sees
        // the built statement, and after also sees the result. Keep this order if steps move,
        // since the later hooks need sql and result to exist.
        intercept(i -> i.preCollectionColumn(entityClass, column, columnClass, q));
        // The select list is fixed to the one column and the FROM to the entity's table; q then
        // puts its own clauses onto that statement.
        Select sql = q.apply(Dsl.SELECT(column).FROM(entityClass));
        // The hook gets the same statement object that is executed on the next line.
        intercept(i -> i.beforeCollectionColumn(entityClass, sql, column, columnClass, q));
        // The caller picks the receiving collection type, and the value returned is what
        // collection() gives back for it.
        C result = jdbc().sql(sql).query(columnClass).collection(collection);
        // This hook is reached only when the query returns normally; an exception from the query
        // skips it.
        intercept(i -> i.afterCollectionColumn(entityClass, sql, column, columnClass, q, result));
        return result;
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * Dsl.orderBy(User.Fields.id).descend(),
     * new Pageable(1, 10),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param pageable    分页
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, OrderBy orderBy, Pageable pageable, Collection<Condition> conditions) {
        // Sort, page and conditions are packed into one Q, and the call goes through the Q
        // overload so every hook still fires.
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * Dsl.orderBy(User.Fields.id).descend(),
     * new Pageable(1, 10),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param pageable    分页
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, OrderBy orderBy, Pageable pageable, Condition... conditions) {
        // The conditions array goes straight into Q.where, so nothing is wrapped in a list here.
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().orderBy(orderBy).page(pageable).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * Dsl.orderBy(User.Fields.id).descend(),
     * 10,
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param limit       获取数量
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, OrderBy orderBy, long limit, Collection<Condition> conditions) {
        // A plain row limit takes the place of a page.
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * Dsl.orderBy(User.Fields.id).descend(),
     * 10,
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param limit       获取数量
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, OrderBy orderBy, long limit, Condition... conditions) {
        // Same as the Collection overload, with the conditions array passed directly to Q.where.
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().orderBy(orderBy).limit(limit).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * Dsl.orderBy(User.Fields.id).descend(),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, OrderBy orderBy, Collection<Condition> conditions) {
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().orderBy(orderBy).orderBy(orderBy).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * Dsl.orderBy(User.Fields.id).descend(),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param orderBy     排序
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, OrderBy orderBy, Condition... conditions) {
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().orderBy(orderBy).orderBy(orderBy).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * 10,
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param limit       获取数量
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, long limit, Collection<Condition> conditions) {
        // No sort is set, so which rows fall inside the limit is up to the database.
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().limit(limit).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * 10,
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param limit       获取数量
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, long limit, Condition... conditions) {
        // Same as the Collection overload, with the conditions array passed directly to Q.where.
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().limit(limit).where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, Collection<Condition> conditions) {
        // Only conditions are set, so there is no sort, page or limit.
        return collectionColumn(entityClass, column, columnClass, collection, Q.of().where(conditions));
    }

    /**
     * 查询集合字段
     * <code>
     * receiverDao.collectionColumn(User.class, User.Fields.name, String.class,
     * new ArrayList<>(),
     * Condition.of(User.Fields.name).NOT_NULL());
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param conditions  条件
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumn(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                               C collection, Condition... conditions) {
        // Arrays.asList gives a List<Condition>, and Java resolves this call to the
        // Collection<Condition> overload before any varargs one, so it does not call itself again.
        // With no conditions, an empty list is passed on.
        return collectionColumn(entityClass, column, columnClass, collection, Arrays.asList(conditions));
    }

    // **********************id**********************

    /**
     * 根据单个主键获取对象集合
     * <code>
     * receiverDao.collectionColumnByIds(User.class, User.Fields.name, String.class,
     * new ArrayList<>(), 100);
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询的字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param ids         id集合
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumnByIds(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                                    C collection, Collection<?> ids) {
        // This is an IN condition on the column that getSinglePkColumn returns for entityClass. No
        // sort is set, so results come in the database's order, not in the order of ids.
        return collectionColumn(entityClass, column, columnClass, collection, JdbcHelper.getSinglePkColumn(entityClass).IN(ids));
    }

    /**
     * 根据单个主键获取对象集合
     * <code>
     * receiverDao.collectionColumnByIds(User.class, User.Fields.name, String.class,
     * new ArrayList<>(), 100, 200);
     * </code>
     *
     * @param entityClass 映射class
     * @param column      查询的字段
     * @param columnClass 字段类型
     * @param collection  接收集合
     * @param ids         id集合
     * @param <T>         映射类型
     * @param <C>         collection类型
     * @param <R>         字段类型
     * @return 查询结果
     */
    default <T, C extends Collection<R>, R> C collectionColumnByIds(Class<T> entityClass, Expression column, Class<R> columnClass,
                                                                    C collection, Serializable... ids) {
        // Arrays.asList gives a List<Serializable>, which matches the Collection<?> overload, so
        // this does not call itself. For example, ids 100, 200 arrive there as the list [100,
        // 200].
        return collectionColumnByIds(entityClass, column, columnClass, collection, Arrays.asList(ids));
    }


}
