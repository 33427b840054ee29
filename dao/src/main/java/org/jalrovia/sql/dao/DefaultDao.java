/*
 * Holds a Jdbc handle and a list of interceptors kept sorted by ascending order value. intercept
 * hands each interceptor to the consumer in that order, and skips the pass when the count is zero.
 * The constructor, init, addInterceptor and addInterceptors all append to the list and re-sort it,
 * so the count stays equal to the list size.
 */
package org.jalrovia.sql.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.jalrovia.sql.jdbc.Jdbc;
import org.jalrovia.sql.dao.support.Interceptor;
import org.jalrovia.sql.listener.Order;

/**
 * DefaultDao
 */
public class DefaultDao extends Dao {
	private final List<Interceptor> interceptors = new ArrayList<>(1);
	private Jdbc jdbc;
	private int interceptorCount;

	public DefaultDao(Jdbc jdbc, List<Interceptor> interceptors) {
		this.jdbc = jdbc;
		this.interceptors.addAll(interceptors);
		this.interceptors.sort(Comparator.comparingInt(Order::order));
		interceptorCount = this.interceptors.size();
	}

	@Override
	public void setJdbc(Jdbc jdbc) {
		this.jdbc = jdbc;
	}

	@Override
	public Jdbc jdbc() {
		return jdbc;
	}

	@Override
	public void intercept(Consumer<Interceptor> consumer) {
		if (interceptorCount > 0) {
			interceptors.forEach(consumer);
		}
	}

	public void init(Jdbc jdbc, List<Interceptor> interceptors) {
		this.jdbc = jdbc;
		this.interceptors.addAll(interceptors);
		this.interceptors.sort(Comparator.comparingInt(Order::order));
		interceptorCount = this.interceptors.size();
	}

	@Override
	public void addInterceptor(Interceptor interceptor) {
		interceptors.add(interceptor);
		interceptorCount++;
		// List.sort is stable, so a new interceptor whose order ties an existing one runs after
		// it. For example, orders 1, 2 plus a new 1 run as 1, new 1, 2.
		interceptors.sort(Comparator.comparingInt(Order::order));
	}

	@Override
	public void addInterceptors(Collection<Interceptor> interceptors) {
		// List.copyOf throws on a null element before anything is appended.
		init(jdbc, List.copyOf(interceptors));
	}
}
