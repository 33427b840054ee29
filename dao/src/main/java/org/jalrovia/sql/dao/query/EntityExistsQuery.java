package org.jalrovia.sql.dao.query;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.jdbc.support.JdbcHelper;

/**
 * EntityDao查询exists接口
 *
 * <p>
 * - exists：是否存在
 * <p>
 */
public interface EntityExistsQuery<T> extends DaoSupplier, EntitySupplier<T> {

    /**
     * 是否存在
     * <code>
     * receiverDao.exists(Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param conditions 条件
     * @return 查询结果
     */
    default boolean exists(Collection<Condition> conditions) {
        return dao().exists(clazz(), conditions);
    }

    /**
     * 是否存在
     * <code>
     * receiverDao.exists(Condition.of(User.Fields.id).EQ(100));
     * </code>
     *
     * @param conditions 条件
     * @return 查询结果
     */
    default boolean exists(Condition... conditions) {
        return dao().exists(clazz(), conditions);
    }

    /**
     * 根据单个主键检测是否存在
     * <code>
     * receiverDao.existsById(100);
     * </code>
     *
     * @param id id
     * @return 查询结果
     */
    default boolean existsById(Serializable id) {
        // The equality condition on the single-key column is built here and sent through the dao's
        // Condition... overload.
        return dao().exists(clazz(), JdbcHelper.getSinglePkColumn(clazz()).EQ(id));
    }

    /**
     * 根据map条件检测是否存在
     * <code>
     * receiverDao.existsByMap(Map.of(User.Fields.name, "someone"));
     * </code>
     *
     * @param mapWhere Map条件
     * @return 查询结果
     */
    default boolean existsByMap(Map<String, Object> mapWhere) {
        // Each map key is used as a column name, with equality on its value.
        return dao().existsByMap(clazz(), mapWhere);
    }

    /**
     * 根据实体类作为map条件检测是否存在
     * <code>
     * receiverDao.existsByObject(new User("someone", ...));
     * </code>
     *
     * @param objectWhere 实体类条件
     * @return 查询结果
     */
    default boolean existsByObject(Object objectWhere) {
        // The fields are read by the runtime class of objectWhere, which need not be T.
        return dao().existsByObject(clazz(), objectWhere);
    }
}
