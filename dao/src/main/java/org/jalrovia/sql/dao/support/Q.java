/*
 * Describes a query as a fluent builder of selects, exclusions, joins, filters, grouping, ordering
 * and bounds, and merges that state into a Select from the SQL DSL. Each factory method starts
 * from a fresh DefaultQ. The varargs and single-argument defaults pass their input on to the
 * collection-taking methods that the implementation supplies. apply writes every part onto a
 * statement, resolving forced selects and exclusions first, while applyCount writes only the parts
 * that change which rows match.
 */
package org.jalrovia.sql.dao.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jalrovia.sql.dsl.Alias;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.SubQuery;
import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.column.DefaultColumn;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.statement.clause.Join;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.dsl.table.JavaTable;
import org.jalrovia.sql.dsl.table.Table;
import org.jalrovia.sql.dsl.table.TableReference;
import org.jalrovia.sql.exception.HcDSLException;
import org.jalrovia.sql.support.Pageable;
import org.jalrovia.support.SerializableFunction;

public interface Q {
    /**
     * Each call returns a new, empty DefaultQ, so separate queries never share lists.
     */
    static Q of() {
        return new DefaultQ();
    }

    /**
     * Only the Query's conditions are copied, and they become WHERE filters.
     */
    static Q of(Query query) {
        return of().where(query);
    }

    static Q of(Condition... conditions) {
        return of().where(conditions);
    }

    static Q of(OrderBy orderBy) {
        return of().orderBy(orderBy);
    }

    //region select
    Q forceSelect(Collection<?> columns);

    default Q forceSelect(Serializable... columns) {
        return forceSelect(Arrays.asList(columns));
    }

    Q select(Collection<?> columns);

    default Q select(Serializable... columns) {
        return select(Arrays.asList(columns));
    }

    Q select(Serializable column);
    //endregion

    //region exclude
    Q exclude(Collection<Column> columns);

    default Q exclude(Column... columns) {
        return exclude(Arrays.asList(columns));
    }

    Q exclude(Column column);
    //endregion

    //region join
    Q join(TableReference tableReference, Collection<Condition> conditions);

    default Q join(TableReference tableReference, Condition... conditions) {
        return join(tableReference, Arrays.asList(conditions));
    }

    Q leftJoin(TableReference tableReference, Collection<Condition> conditions);

    default Q leftJoin(TableReference tableReference, Condition... conditions) {
        return leftJoin(tableReference, Arrays.asList(conditions));
    }

    Q rightJoin(TableReference tableReference, Collection<Condition> conditions);

    default Q rightJoin(TableReference tableReference, Condition... conditions) {
        return rightJoin(tableReference, Arrays.asList(conditions));
    }

    Q fullJoin(TableReference tableReference, Collection<Condition> conditions);

    default Q fullJoin(TableReference tableReference, Condition... conditions) {
        return fullJoin(tableReference, Arrays.asList(conditions));
    }

    Q crossJoin(TableReference table);

    Q naturalJoin(TableReference table);
    //endregion

    //region where
    Q where(Collection<Condition> filters);

    default Q where(Query query) {
        return where(query.conditions());
    }

    default Q where(Condition... filters) {
        return where(Arrays.asList(filters));
    }

    Q where(Condition filter);
    //endregion

    //region group by
    Q groupBy(Expression expression);
    //endregion

    //region having
    Q having(Collection<Condition> filters);

    default Q having(Condition... filters) {
        return having(Arrays.asList(filters));
    }

    Q having(Condition filter);
    //endregion

    //region order by
    Q orderBy(Collection<OrderBy> ascOrDesc);

    default Q orderBy(OrderBy... ascOrDesc) {
        return orderBy(Arrays.asList(ascOrDesc));
    }

    Q orderBy(OrderBy ascOrDesc);

    default Q orderBy(Expression expression, OrderBy.Order order) {
        return orderBy(OrderBy.of(expression, order));
    }

    default Q orderBy(Expression expression) {
        return orderBy(OrderBy.of(expression));
    }
    //endregion

    //region limit
    Q limit(Long limit);
    //endregion

    //region offset
    default Q limit(Long limit, Long offset) {
        // Sets both bounds in one call; a null offset leaves the offset unset, and apply then
        // emits no OFFSET.
        return limit(limit).offset(offset);
    }

    Q offset(Long offset);
    //endregion

    //region page
    default Q page(Pageable page) {
        // A null Pageable leaves limit and offset untouched; otherwise both are overwritten with
        // the values the Pageable reports, including nulls.
        if (page != null) {
            return limit(page.limit(), page.offset());
        }
        return this;
    }
    //endregion

    List<Object> selects();

    List<Object> forceSelects();

    List<String> excludes();

    List<Join> joins();

    List<Condition> wheres();

    List<Expression> groupBys();

    List<Condition> havings();

    List<OrderBy> orderBys();

    Long limit();

    Long offset();

    /**
     * Starts from a select of the whole class from its own table, then applies this query's parts
     * to it.
     */
    default Select apply(Class<?> tClass) {
        return apply(Dsl.SELECT(tClass).FROM(tClass));
    }

    default Select apply(Table table) {
        return apply(Dsl.SELECT(table).FROM(table));
    }

    /**
     * Mutates the given statement in place and returns it; joins are appended to sql.joins() on
     * every call, so applying twice to one statement duplicates them.
     */
    default Select apply(final Select sql) {
        // Forced selects take priority: when any are set, excludes and selects are both ignored
        // for this statement.
        if (!forceSelects().isEmpty()) {
            sql.forceSelect(forceSelects());
        } else {
            // Exclusions filter only the statement's existing selects, and this happens before
            // selects() is added, so columns added through select are never excluded.
            if (!excludes().isEmpty()) {
                // Each entry is resolved to a name where possible; the first matching instanceof
                // branch decides, so an object of several of these types is handled by the
                // earliest check.
                List<Object> newSelects = new ArrayList<>(sql.selects().size());
                for (Object column : sql.selects()) {
                    String name = null;
                    JavaTable javaTable = null;
                    if (column instanceof String columnString) {
                        name = columnString;
                    } else if (column instanceof SerializableFunction<?, ?> serializableFunction) {
                        name = Column.of(serializableFunction).column();
                    } else if (column instanceof Column columnSql) {
                        name = columnSql.column();
                    } else if (column instanceof Alias columnAlias) {
                        name = columnAlias.alias();
                    } else if (column instanceof SubQuery subQuery) {
                        // A subquery's name can come only from its alias, so a subquery without a
                        // non-empty alias cannot be matched against excludes and is rejected.
                        if (subQuery.alias() == null || subQuery.alias().isEmpty()) {
                            throw new HcDSLException("subQuery in selects must have a alias");
                        }
                        name = subQuery.alias();
                    } else if (column instanceof Expression expression) {
                        // The pseudoSql text serves as the name, so an expression is dropped only
                        // when an exclude equals that text exactly.
                        name = expression.pseudoSql();
                    } else if (column instanceof Class<?> clazz) {
                        // A class or a JavaTable stands for all of its columns, so it is expanded
                        // below instead of getting a name.
                        javaTable = new JavaTable(clazz);
                    } else if (column instanceof JavaTable table) {
                        javaTable = table;
                    } else if (column instanceof Table) {
                        // other tables are kept as they are
                    } else if (column instanceof Serializable) {
                        // Any other Serializable value is matched by its string form.
                        name = String.valueOf(column);
                    }
                    // Named entries are finished here; an entry that matched no branch keeps both
                    // name and javaTable null and falls through to be kept unchanged.
                    if (name != null) {
                        if (!excludes().contains(name)) {
                            // The kept entry is the original object; the name is only matched.
                            newSelects.add(column);
                        }
                        continue;
                    }
                    if (javaTable != null) {
                        List<DefaultColumn> columns = javaTable.columns().stream().filter(i -> !excludes().contains(i.column())).toList();
                        // For example, excludes ["password"] against a table with columns id, name
                        // and password yields the columns id and name; if nothing is excluded, the
                        // JavaTable itself is kept as one select item.
                        if (columns.size() == javaTable.columns().size()) {
                            newSelects.add(javaTable);
                            continue;
                        }
                        newSelects.addAll(columns);
                        continue;
                    }
                    // Tables other than JavaTable, and objects that match no branch, reach this
                    // line and are kept unfiltered.
                    newSelects.add(column);
                }

                // The rebuilt list goes to the statement's forceSelect, before the extra selects
                // below are added.
                sql.forceSelect(newSelects);
            }
            if (!selects().isEmpty()) {
                sql.SELECT(selects());
            }
        }
        if (!joins().isEmpty()) {
            sql.joins().addAll(joins());
        }
        if (!wheres().isEmpty()) {
            sql.WHERE(wheres());
        }
        if (!groupBys().isEmpty()) {
            sql.GROUP_BY(groupBys());
        }
        if (!havings().isEmpty()) {
            sql.HAVING(havings());
        }
        if (!orderBys().isEmpty()) {
            sql.ORDER_BY(orderBys());
        }
        // A null bound adds no clause; a zero limit is still applied, because only null is
        // checked.
        if (limit() != null) {
            sql.LIMIT(limit());
        }
        if (offset() != null) {
            sql.OFFSET(offset());
        }
        return sql;
    }

    /**
     * Leaves out selects, ordering, limit and offset, so the count covers every matching row
     * rather than one page; joins, filters, grouping and having still apply because they change
     * which rows match.
     */
    default Select applyCount(final Select sql) {
        if (!joins().isEmpty()) {
            sql.joins().addAll(joins());
        }
        if (!wheres().isEmpty()) {
            sql.WHERE(wheres());
        }
        if (!groupBys().isEmpty()) {
            sql.GROUP_BY(groupBys());
        }
        if (!havings().isEmpty()) {
            sql.HAVING(havings());
        }
        return sql;
    }
}
