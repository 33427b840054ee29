/*
 * Logs each statement when it starts, with its parameters written into the SQL text so it can be
 * read or pasted as one string. The logger name and level can be set in chained calls. It reports
 * the lowest order, so it ranks after every other listener.
 */
package org.jalrovia.sql.listener;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 打印日志，适合于开发环境使用
 * Print log, suitable in development
 *
 */
public class PlainLogListener implements Listener {
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * At FINE, the message shows only when the logger's effective level lets FINE through.
     */
    private Level level = Level.FINE;

    public PlainLogListener level(Level level) {
        this.level = level;
        return this;
    }

    public PlainLogListener loggerName(String loggerName) {
        logger = Logger.getLogger(loggerName);
        return this;
    }

    @Override
    public void onStart(String sql, List<Object> params) {
        // The supplier runs only when the level is loggable, so the text substitution costs
        // nothing when this level is off.
        logger.log(level, () -> {
            String plainSql = sql;
            // Each value goes in at the first '?' after the last value, so a '?' inside a value is
            // never taken for a parameter.
            int from = 0;
            for (Object param : params) {
                String value;
                // Null becomes NULL, numbers go in bare and anything else goes in quoted. For
                // example, "a=? and b=?" with [5, x] gives "a=5 and b='x'".
                if (param == null) {
                    value = "NULL";
                } else if (param instanceof Number) {
                    value = param.toString();
                } else {
                    value = "'" + param + "'";
                }
                int at = plainSql.indexOf('?', from);
                // When there are more params than '?', the extra ones are dropped; any '?' left
                // over stays as it is.
                if (at >= 0) {
                    plainSql = plainSql.substring(0, at) + value + plainSql.substring(at + 1);
                    from = at + value.length();
                }
            }
            return plainSql;
        });
    }

    @Override
    public int order() {
        return Order.LOWEST;
    }
}
