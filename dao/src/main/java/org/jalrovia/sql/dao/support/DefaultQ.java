/*
 * Collects the parts of a query in mutable lists and two nullable bounds, which Q.apply or
 * Q.applyCount later write onto a Select. Every builder method either appends to this state or
 * overwrites it, then returns the same instance, so calls chain and each one adds to what earlier
 * calls set. Repeated calls add duplicates rather than replacing earlier entries. The accessors
 * return the live lists themselves, so changes made through them alter this query.
 */
package org.jalrovia.sql.dao.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.clause.Join;
import org.jalrovia.sql.dsl.statement.clause.JoinPayload;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.dsl.table.TableReference;

public class DefaultQ implements Q {
    /**
     * Extra select items, added after any exclusion filtering; typed as Object because callers may
     * pass any kind of select item.
     */
    private final List<Object> selects = new ArrayList<>(16);
    /**
     * When non-empty, Q.apply uses this list for the statement's selects and ignores both excludes
     * and selects.
     */
    private final List<Object> forceSelects = new ArrayList<>(16);
    /**
     * Holds column names rather than Column objects, so that Q.apply can match them against the
     * names it derives from each select item.
     */
    private final List<String> excludes = new ArrayList<>(2);

    private final List<Join> joins = new ArrayList<>(4);
    private final List<Condition> wheres = new ArrayList<>(16);
    private final List<Expression> groupBys = new ArrayList<>(2);
    private final List<Condition> havings = new ArrayList<>(4);
    private final List<OrderBy> orderBys = new ArrayList<>(2);
    /**
     * Null means no LIMIT, because Q.apply adds the clause only when this is set; the same holds
     * for offset below.
     */
    private Long limit;
    private Long offset;

    @Override
    public Q forceSelect(Collection<?> columns) {
        // Adds to any earlier forced columns rather than replacing them; a null collection fails
        // with NullPointerException at addAll.
        forceSelects.addAll(columns);
        return this;
    }

    @Override
    public Q select(Collection<?> columns) {
        selects.addAll(columns);
        return this;
    }

    @Override
    public Q select(Serializable column) {
        selects.add(column);
        return this;
    }

    @Override
    public Q exclude(Collection<Column> columns) {
        // Each Column is reduced to its name through column() before it is stored.
        excludes.addAll(columns.stream().map(Column::column).toList());
        return this;
    }

    @Override
    public Q exclude(Column column) {
        excludes.add(column.column());
        return this;
    }

    @Override
    public Q join(TableReference tableReference, Collection<Condition> conditions) {
        // The conditions are stored with the join as given; crossJoin and naturalJoin below take
        // no conditions.
        joins.add(new JoinPayload(tableReference, Join.Type.JOIN, conditions));
        return this;
    }

    @Override
    public Q leftJoin(TableReference tableReference, Collection<Condition> conditions) {
        joins.add(new JoinPayload(tableReference, Join.Type.LEFT_JOIN, conditions));
        return this;
    }

    @Override
    public Q rightJoin(TableReference tableReference, Collection<Condition> conditions) {
        joins.add(new JoinPayload(tableReference, Join.Type.RIGHT_JOIN, conditions));
        return this;
    }

    @Override
    public Q fullJoin(TableReference tableReference, Collection<Condition> conditions) {
        joins.add(new JoinPayload(tableReference, Join.Type.FULL_JOIN, conditions));
        return this;
    }

    @Override
    public Q crossJoin(TableReference tableReference) {
        joins.add(new JoinPayload(tableReference, Join.Type.CROSS_JOIN));
        return this;
    }

    @Override
    public Q naturalJoin(TableReference tableReference) {
        joins.add(new JoinPayload(tableReference, Join.Type.NATURAL_JOIN));
        return this;
    }

    @Override
    public Q where(Collection<Condition> filters) {
        wheres.addAll(filters);
        return this;
    }

    @Override
    public Q where(Condition filter) {
        wheres.add(filter);
        return this;
    }

    @Override
    public Q groupBy(Expression expression) {
        groupBys.add(expression);
        return this;
    }

    @Override
    public Q having(Collection<Condition> filters) {
        havings.addAll(filters);
        return this;
    }

    @Override
    public Q having(Condition filter) {
        havings.add(filter);
        return this;
    }

    @Override
    public Q orderBy(Collection<OrderBy> ascOrDesc) {
        orderBys.addAll(ascOrDesc);
        return this;
    }

    @Override
    public Q orderBy(OrderBy ascOrDesc) {
        orderBys.add(ascOrDesc);
        return this;
    }

    @Override
    public Q limit(Long limit) {
        // Overwrites any earlier limit; passing null clears it.
        this.limit = limit;
        return this;
    }

    @Override
    public Q offset(Long offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public List<Object> selects() {
        // Returns the backing list itself, not a copy, as do the other list accessors below.
        return selects;
    }

    @Override
    public List<Object> forceSelects() {
        return forceSelects;
    }

    @Override
    public List<String> excludes() {
        return excludes;
    }

    @Override
    public List<Join> joins() {
        return joins;
    }

    @Override
    public List<Condition> wheres() {
        return wheres;
    }

    @Override
    public List<Expression> groupBys() {
        return groupBys;
    }

    @Override
    public List<Condition> havings() {
        return havings;
    }

    @Override
    public List<OrderBy> orderBys() {
        return orderBys;
    }

    @Override
    public Long limit() {
        return limit;
    }

    @Override
    public Long offset() {
        return offset;
    }
}
