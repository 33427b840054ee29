/*
 * Marks a SELECT join, and lists the join kinds with their SQL keywords.
 */
package org.jalrovia.sql.dsl.statement.clause;

import org.jalrovia.sql.dsl.support.SqlBuilder;

/**
 * A join of a SELECT.
 */
public interface Join extends SqlBuilder.Part {
    enum Type {
        JOIN, LEFT_JOIN, RIGHT_JOIN, FULL_JOIN, CROSS_JOIN, NATURAL_JOIN;

        /**
         * Example: FULL_JOIN gives FULL JOIN and LEFT_JOIN gives LEFT JOIN.
         */
        public String sql() {
            return name().replace('_', ' ');
        }
    }
}
