/**
 * Package-level annotation assigning this test support package the "shop" database and "p_" table
 * prefix.
 */
@Database(database = "shop", tablePrefix = "p_")
package org.jalrovia.sql.support.db;

import org.jalrovia.sql.annotation.Database;
