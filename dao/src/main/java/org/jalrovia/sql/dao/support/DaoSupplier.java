/*
 * Gives access to a Dao and, by default, the Jdbc that this Dao exposes.
 */
package org.jalrovia.sql.dao.support;

import org.jalrovia.sql.dao.Dao;
import org.jalrovia.sql.jdbc.Jdbc;

public interface DaoSupplier {
    Dao dao();

    default Jdbc jdbc() {
        return dao().jdbc();
    }
}
