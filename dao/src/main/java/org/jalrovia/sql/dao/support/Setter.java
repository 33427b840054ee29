package org.jalrovia.sql.dao.support;

import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.statement.Update;

/**
 * 更新值设定器
 */
public interface Setter {
    /**
     * 设置值
     *
     * @param column 列
     * @param value  值
     * @return 设置值构造器
     */
    Setter set(Column column, Object value);

    /**
     * 设置 null 值
     *
     * @param column 列
     * @return 设置值构造器
     */
    Setter setNull(Column column);

    /**
     * 默认实现
     */
    class Default implements Setter {
        private final Update update;

        /**
         * Each call adds directly to the given Update. Returning this lets calls be chained.
         */
        public Default(Update update) {
            this.update = update;
        }

        @Override
        public Setter set(Column column, Object value) {
            update.SET(column, value);
            return this;
        }

        @Override
        public Setter setNull(Column column) {
            // Writes an explicit null into the column instead of leaving it unchanged.
            update.SET(column, null);
            return this;
        }
    }
}
