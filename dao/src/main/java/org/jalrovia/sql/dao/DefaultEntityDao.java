/*
 * Takes the entity class from the type argument that a direct subclass gives this class, and holds
 * the Dao that entity operations use. dao() throws HcDaoException until a Dao is given by the
 * constructor or setDao.
 */
package org.jalrovia.sql.dao;

import java.lang.reflect.ParameterizedType;

import org.jalrovia.sql.exception.HcDaoException;

/**
 * DefaultEntityDao
 */
public class DefaultEntityDao<T> extends EntityDao<T> {
	private final Class<T> clazz;
	private Dao dao;

	@SuppressWarnings("unchecked")
	protected DefaultEntityDao() {
		if (getClass().getGenericSuperclass() instanceof ParameterizedType pt) {
			clazz = (Class<T>) pt.getActualTypeArguments()[0];
		} else {
			// Only the immediate generic superclass is read, so a subclass of a subclass, or a raw
			// subclass, leaves clazz() returning null.
			clazz = null;
		}
	}

	protected DefaultEntityDao(Dao dao) {
		this();
		this.dao = dao;
	}

	@Override
	public Dao dao() {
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
