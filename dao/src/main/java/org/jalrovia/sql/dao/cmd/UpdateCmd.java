/*
 * Builds and runs UPDATE statements for an entity class. The WHERE clause comes from the
 * conditions, and SET assignments come from a partial entity, a Setter callback, or both; every
 * overload, including the ById and ByIds forms, ends in update(Class, T, Consumer, Collection).
 * Interceptors see the request before the statement exists, the finished statement before it runs,
 * and the row count after.
 */
package org.jalrovia.sql.dao.cmd;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dao.support.Setter;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.statement.Update;
import org.jalrovia.sql.jdbc.support.JdbcHelper;
import org.jalrovia.sql.support.ColumnInfo;
import org.jalrovia.sql.support.TableInfo;
import org.jalrovia.sql.support.TableInfoCachingHolder;

public interface UpdateCmd extends JdbcSupplier {

    /**
     * Either entityUpdate or setterConsumer may be null, and each is then skipped.
     */
    default <T> int update(Class<T> entityClass, T entityUpdate, Consumer<Setter> setterConsumer, Collection<Condition> conditions) {
        intercept(i -> i.preUpdate(entityClass, entityUpdate, conditions));
        Update sql = Dsl.UPDATE(entityClass).WHERE(conditions);
        if (entityUpdate != null) {
            // Entity values are applied first, so the Setter's SET calls follow the entity's.
            TableInfo info = TableInfoCachingHolder.get(entityClass);
            setByEntity(sql, entityUpdate, info.columns(), info.readFunc());
        }
        if (setterConsumer != null) {
            // The callback receives a Setter.Default built over this Update, before the
            // beforeUpdate hook sees the statement.
            setterConsumer.accept(new Setter.Default(sql));
        }
        intercept(i -> i.beforeUpdate(entityClass, sql, entityUpdate));
        int count = jdbc().sql(sql).update();
        intercept(i -> i.afterUpdate(entityClass, sql, entityUpdate, count));
        return count;
    }

    default <T> int update(Class<T> entityClass, T entityUpdate, Consumer<Setter> setterConsumer, Condition... conditions) {
        return update(entityClass, entityUpdate, setterConsumer, Arrays.asList(conditions));
    }

    default <T> int update(Class<T> entityClass, T entityUpdate, Collection<Condition> conditions) {
        return update(entityClass, entityUpdate, null, conditions);
    }

    default <T> int update(Class<T> entityClass, T entityUpdate, Condition... conditions) {
        return update(entityClass, entityUpdate, null, Arrays.asList(conditions));
    }

    default <T> int update(Class<T> entityClass, Consumer<Setter> setterConsumer, Collection<Condition> conditions) {
        return update(entityClass, null, setterConsumer, conditions);
    }

    default <T> int update(Class<T> entityClass, Consumer<Setter> setterConsumer, Condition... conditions) {
        return update(entityClass, null, setterConsumer, Arrays.asList(conditions));
    }

    /**
     * Adds one condition, primary key EQ id, on the single primary-key column JdbcHelper resolves
     * for the class.
     */
    default <T> int updateById(Class<T> entityClass, T entityUpdate, Consumer<Setter> setterConsumer, Serializable id) {
        return update(entityClass,
                entityUpdate,
                setterConsumer,
                JdbcHelper.getSinglePkColumn(entityClass).EQ(id)
        );
    }

    default <T> int updateById(Class<T> entityClass, T entityUpdate, Serializable id) {
        return updateById(entityClass, entityUpdate, null, id);
    }

    default <T> int updateById(Class<T> entityClass, Consumer<Setter> setterConsumer, Serializable id) {
        return updateById(entityClass, null, setterConsumer, id);
    }

    /**
     * Shared by the public ByIds overloads, which fill the missing entity or Setter with null; the
     * ids go into one IN condition on the primary-key column.
     */
    private <T> int updateByIds(Class<T> entityClass, T entityUpdate, Consumer<Setter> setterConsumer, Collection<?> ids) {
        return update(entityClass,
                entityUpdate,
                setterConsumer,
                JdbcHelper.getSinglePkColumn(entityClass).IN(ids)
        );
    }

    default <T> int updateByIds(Class<T> entityClass, T entityUpdate, Collection<?> ids) {
        return updateByIds(entityClass, entityUpdate, null, ids);
    }

    default <T> int updateByIds(Class<T> entityClass, T entityUpdate, Serializable... ids) {
        return updateByIds(entityClass, entityUpdate, null, Arrays.asList(ids));
    }

    default <T> int updateByIds(Class<T> entityClass, Consumer<Setter> setterConsumer, Collection<?> ids) {
        return updateByIds(entityClass, null, setterConsumer, ids);
    }

    default <T> int updateByIds(Class<T> entityClass, Consumer<Setter> setterConsumer, Serializable... ids) {
        return updateByIds(entityClass, null, setterConsumer, Arrays.asList(ids));
    }

    /**
     * Reads the entity into a name-to-value map and adds a SET for each key that equals a known
     * column name; keys with no matching column are skipped. Example: a map with keys name, age
     * and extra, against columns name and age, gives SET name and SET age only.
     */
    private void setByEntity(Update sql,
                             Object entityUpdate,
                             List<ColumnInfo> columns,
                             Function<Object, Map<String, Object>> readFunc) {
        Map<String, Object> values = readFunc.apply(entityUpdate);
        for (String key : values.keySet()) {
            for (ColumnInfo columnInfo : columns) {
                if (key.equals(columnInfo.name())) {
                    sql.SET(Column.of(columnInfo), values.get(key));
                }
            }
        }
    }
}
