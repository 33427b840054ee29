/*
 * Holds the Jdbc handle and an ordered list of interceptors, which the command and query
 * interfaces it implements reach through jdbc() and intercept(). The shown insert, update and
 * delete defaults call intercept() before and after each statement, so interceptors registered
 * here apply to every such command run through this object. Interceptors are sorted by ascending
 * order(), so the lowest runs first.
 */
package org.jalrovia.sql.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.jalrovia.sql.dao.cmd.DeleteCmd;
import org.jalrovia.sql.dao.cmd.InsertCmd;
import org.jalrovia.sql.dao.cmd.UpdateCmd;
import org.jalrovia.sql.dao.query.CollectionColumnQuery;
import org.jalrovia.sql.dao.query.CollectionQuery;
import org.jalrovia.sql.dao.query.CountQuery;
import org.jalrovia.sql.dao.query.ExistsQuery;
import org.jalrovia.sql.dao.query.GetColumnQuery;
import org.jalrovia.sql.dao.query.GetQuery;
import org.jalrovia.sql.dao.query.ListColumnQuery;
import org.jalrovia.sql.dao.query.ListQuery;
import org.jalrovia.sql.dao.query.OptionalQuery;
import org.jalrovia.sql.dao.query.PageQuery;
import org.jalrovia.sql.dao.support.Interceptor;
import org.jalrovia.sql.dao.support.JdbcSupplier;
import org.jalrovia.sql.dao.support.QuerySupport;
import org.jalrovia.sql.jdbc.Jdbc;
import org.jalrovia.sql.listener.Order;

public class Dao implements JdbcSupplier, QuerySupport, InsertCmd, DeleteCmd, UpdateCmd
        , CountQuery, ExistsQuery, GetQuery, OptionalQuery, GetColumnQuery
        , CollectionQuery, ListQuery, CollectionColumnQuery, ListColumnQuery, PageQuery {
    /**
     * Re-sorted by ascending order() after every addition; List.sort is stable, so interceptors
     * with equal order keep the order they were added in.
     */
    private final List<Interceptor> interceptors = new ArrayList<>(1);
    private Jdbc jdbc;
    /**
     * Gates intercept(): while false, no hook runs. It becomes true on any add call or when the
     * list-taking constructor is used.
     */
    private boolean hasInterceptor = false;

    public Dao(Jdbc jdbc, List<Interceptor> interceptors) {
        this.jdbc = jdbc;
        this.interceptors.addAll(interceptors);
        this.interceptors.sort(Comparator.comparingInt(Order::order));
        this.hasInterceptor = true;
    }

    /**
     * Leaves jdbc null until setJdbc is called, and jdbc() returns that null.
     */
    public Dao() {
    }

    public void setJdbc(Jdbc jdbc) {
        this.jdbc = jdbc;
    }

    @Override
    public Jdbc jdbc() {
        return jdbc;
    }

    @Override
    public void intercept(Consumer<Interceptor> consumer) {
        // Example: interceptors added with orders 5 then 1 are visited as 1, then 5.
        if (hasInterceptor) {
            this.interceptors.forEach(consumer);
        }
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        hasInterceptor = true;
        interceptors.sort(Comparator.comparingInt(Order::order));
    }

    public void addInterceptors(Collection<Interceptor> interceptor) {
        interceptors.addAll(interceptor);
        interceptors.sort(Comparator.comparingInt(Order::order));
        hasInterceptor = true;
    }
}
