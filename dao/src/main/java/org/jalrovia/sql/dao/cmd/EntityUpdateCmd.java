/*
 * Update operations for a fixed entity type, each supplying clazz() and ending in dao().update.
 * SET values can come from a partial entity, a Setter callback, or both; overloads fill the one
 * not given with null, which UpdateCmd skips. The ById forms match the single primary-key column
 * with EQ, the ByIds forms with IN.
 */
package org.jalrovia.sql.dao.cmd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dao.support.Setter;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.jdbc.support.JdbcHelper;

public interface EntityUpdateCmd<T> extends DaoSupplier, EntitySupplier<T> {


    /**
     * The only method here that reaches the Dao; every other overload ends up calling it.
     */
    default int update(T entityUpdate, Consumer<Setter> setterConsumer, Collection<Condition> conditions) {
        return dao().update(clazz(), entityUpdate, setterConsumer, conditions);
    }

    default int update(T entityUpdate, Consumer<Setter> setterConsumer, Condition... conditions) {
        return update(entityUpdate, setterConsumer, Arrays.asList(conditions));
    }

    default int update(T entityUpdate, Collection<Condition> conditions) {
        return update(entityUpdate, null, conditions);
    }

    default int update(T entityUpdate, Condition... conditions) {
        return update(entityUpdate, null, Arrays.asList(conditions));
    }

    default int update(Consumer<Setter> setterConsumer, Collection<Condition> conditions) {
        return update(null, setterConsumer, conditions);
    }

    default int update(Consumer<Setter> setterConsumer, Condition... conditions) {
        return update(null, setterConsumer, Arrays.asList(conditions));
    }

    default int updateById(T entityUpdate, Consumer<Setter> setterConsumer, Serializable id) {
        // Example: updateById(null, s -> ..., 7) becomes a single condition, primary key EQ 7,
        // with only the Setter's assignments.
        return update(entityUpdate,
                setterConsumer,
                JdbcHelper.getSinglePkColumn(clazz()).EQ(id)
        );
    }

    default int updateById(T entityUpdate, Serializable id) {
        return updateById(entityUpdate, null, id);
    }

    default int updateById(Consumer<Setter> setterConsumer, Serializable id) {
        return updateById(null, setterConsumer, id);
    }

    /**
     * Shared by the public ByIds overloads, which each pass null for either the entity or the
     * Setter; no public form takes both together with ids.
     */
    private int updateByIds(T entityUpdate, Consumer<Setter> setterConsumer, Collection<?> ids) {
        return update(entityUpdate,
                setterConsumer,
                JdbcHelper.getSinglePkColumn(clazz()).IN(ids)
        );
    }

    default int updateByIds(T entityUpdate, Collection<?> ids) {
        return updateByIds(entityUpdate, null, ids);
    }

    default int updateByIds(T entityUpdate, Serializable... ids) {
        return updateByIds(entityUpdate, null, Arrays.asList(ids));
    }

    default int updateByIds(Consumer<Setter> setterConsumer, Collection<?> ids) {
        return updateByIds(null, setterConsumer, ids);
    }

    default int updateByIds(Consumer<Setter> setterConsumer, Serializable... ids) {
        return updateByIds(null, setterConsumer, Arrays.asList(ids));
    }
}
