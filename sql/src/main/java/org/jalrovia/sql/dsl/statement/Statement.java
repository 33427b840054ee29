/*
 * Default lets a SQL statement print as its question-mark pseudo SQL through toString.
 */
package org.jalrovia.sql.dsl.statement;

import org.jalrovia.sql.dsl.support.Segment;

/**
 * 各种SQL段
 *
 */
public interface Statement extends Segment {
    /**
     * 默认实现
     */
    abstract class Default implements Statement {
        @Override
        public String toString() {
            return pseudoSql();
        }
    }
}
