/*
 * Supplies a list of conditions, which Q.of(Query) and Q.where(Query) add as WHERE filters.
 */
package org.jalrovia.sql.dao.support;

import java.util.List;

import org.jalrovia.sql.dsl.condition.Condition;

public interface Query extends QuerySupport {
    List<Condition> conditions();
}
