/*
 * Binds the generic command and query interfaces to one entity type, so callers pass conditions or
 * ids without a Class argument. Calls are forwarded through dao() to a shared Dao, which holds the
 * Jdbc and interceptors, while clazz() supplies the entity class those calls use. The class is
 * read from the subclass's generic superclass, so the type argument has to be fixed in a subclass
 * declaration such as extends EntityDao<User>.
 */
package org.jalrovia.sql.dao;

import java.lang.reflect.ParameterizedType;

import org.jalrovia.sql.dao.cmd.EntityDeleteCmd;
import org.jalrovia.sql.dao.cmd.EntityInsertCmd;
import org.jalrovia.sql.dao.cmd.EntityUpdateCmd;
import org.jalrovia.sql.dao.query.EntityCollectionColumnQuery;
import org.jalrovia.sql.dao.query.EntityCollectionQuery;
import org.jalrovia.sql.dao.query.EntityCountQuery;
import org.jalrovia.sql.dao.query.EntityExistsQuery;
import org.jalrovia.sql.dao.query.EntityGetColumnQuery;
import org.jalrovia.sql.dao.query.EntityGetQuery;
import org.jalrovia.sql.dao.query.EntityListColumnQuery;
import org.jalrovia.sql.dao.query.EntityListQuery;
import org.jalrovia.sql.dao.query.EntityOptionalQuery;
import org.jalrovia.sql.dao.query.EntityPageQuery;
import org.jalrovia.sql.dao.support.DaoSupplier;
import org.jalrovia.sql.dao.support.EntitySupplier;
import org.jalrovia.sql.dao.support.QuerySupport;
import org.jalrovia.sql.exception.HcDaoException;

public class EntityDao<T> implements DaoSupplier, QuerySupport
        , EntitySupplier<T>, EntityInsertCmd<T>, EntityDeleteCmd<T>, EntityUpdateCmd<T>,
        EntityCountQuery<T>, EntityExistsQuery<T>, EntityGetQuery<T>, EntityOptionalQuery<T>, EntityGetColumnQuery<T>,
        EntityCollectionQuery<T>, EntityListQuery<T>, EntityCollectionColumnQuery<T>, EntityListColumnQuery<T>,
        EntityPageQuery<T> {

    private final Class<T> clazz;
    private Dao dao;

    protected EntityDao() {
        // getClass() is the runtime subclass; when it is not declared with a type argument, clazz
        // stays null.
        if (getClass().getGenericSuperclass() instanceof ParameterizedType parameterizedType) {
            // noinspection unchecked
            clazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
        } else {
            clazz = null;
        }
    }

    protected EntityDao(Dao dao) {
        this();
        this.dao = dao;
    }

    @Override
    public Dao dao() {
        // Fails with HcDaoException when neither the Dao constructor nor setDao has supplied one.
        if (dao == null) {
            throw new HcDaoException("missing dao");
        }
        return dao;
    }

    @Override
    public Class<T> clazz() {
        return clazz;
    }

    public void setDao(Dao dao) {
        this.dao = dao;
    }
}
