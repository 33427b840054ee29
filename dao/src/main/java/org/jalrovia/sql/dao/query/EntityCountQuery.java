package org.jalrovia.sql.dao.query;

import java.util.Collection;
import java.util.Map;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;

/**
 * EntityDao查询count接口
 *
 * <p>
 * - count：数量
 * <p>
 */
public interface EntityCountQuery<T> extends DaoSupplier, EntitySupplier<T> {

    /**
     * 数量
     * <code>
     * receiverDao.count(Q.of().where(...));
     * </code>
     *
     * @param q 构造条件
     * @return 查询结果
     */
    default long count(Q q) {
        // clazz() supplies the entity class, so the count is COUNT(*) on that entity's table.
        return dao().count(clazz(), q);
    }

    /**
     * 数量
     * <code>
     * receiverDao.count(Condition.of(User::getId).EQ(100));
     * </code>
     *
     * @param conditions 条件
     * @return 查询结果
     */
    default long count(Collection<Condition> conditions) {
        return dao().count(clazz(), conditions);
    }

    /**
     * 数量
     * <code>
     * receiverDao.count(Condition.of(User::getId).EQ(100));
     * </code>
     *
     * @param conditions 条件
     * @return 查询结果
     */
    default long count(Condition... conditions) {
        return dao().count(clazz(), conditions);
    }

    /**
     * 查询某字段数量
     * <code>
     * receiverDao.countColumn(User::getId, Q.of().where(...));
     * </code>
     *
     * @param column 查询字段
     * @param q      构造条件
     * @return 查询结果
     */
    default long countColumn(Expression column, Q q) {
        // An Expression is passed where the dao takes a Serializable column, so it goes through
        // the same COUNT(column) path.
        return dao().countColumn(clazz(), column, q);
    }

    /**
     * 查询某字段数量
     * <code>
     * receiverDao.countColumn(User::getId, Condition.of(User::getId).EQ(100));
     * </code>
     *
     * @param column     查询字段
     * @param conditions 条件
     * @return 查询结果
     */
    default long countColumn(Expression column, Collection<Condition> conditions) {
        return dao().countColumn(clazz(), column, conditions);
    }

    /**
     * 查询某字段数量
     * <code>
     * receiverDao.countColumn(User::getId, Condition.of(User::getId).EQ(100));
     * </code>
     *
     * @param column     查询字段
     * @param conditions 条件
     * @return 查询结果
     */
    default long countColumn(Expression column, Condition... conditions) {
        return dao().countColumn(clazz(), column, conditions);
    }

    /**
     * 根据map条件检测数量
     * <code>
     * receiverDao.countByMap(Map.of(User.Fields.name, "someone"));
     * </code>
     *
     * @param mapWhere Map条件
     * @return 查询结果
     */
    default long countByMap(Map<String, Object> mapWhere) {
        // Each map key is used as a column name of clazz()'s table, and an empty map counts every
        // row.
        return dao().countByMap(clazz(), mapWhere);
    }

    /**
     * 根据实体类作为map条件检测数量
     * <code>
     * receiverDao.countByObject(new User("someone", ...));
     * </code>
     *
     * @param objectWhere 实体类条件
     * @return 查询结果
     */
    default long countByObject(Object objectWhere) {
        // The fields are read by the runtime class of objectWhere, which need not be T.
        return dao().countByObject(clazz(), objectWhere);
    }
}
