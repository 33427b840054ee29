/*
 * Exposes a Jdbc and a way to run a callback against interceptors.
 */
package org.jalrovia.sql.dao.support;

import java.util.function.Consumer;

import org.jalrovia.sql.jdbc.Jdbc;

public interface JdbcSupplier {
    Jdbc jdbc();

    void intercept(Consumer<Interceptor> consumer);
}
