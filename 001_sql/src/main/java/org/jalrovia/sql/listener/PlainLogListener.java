package org.jalrovia.sql.listener;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * 打印日志，适合于开发环境使用
 * Print log, suitable in development
 *
 */
public class PlainLogListener implements Listener {
    private Logger logger = Logger.getLogger(getClass().getName());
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
        // The supplier form builds the inlined SQL only when the level is enabled.
        logger.log(level, () -> {
            String plainSql = sql;
            for (Object param : params) {
                if (param == null) {
                    plainSql = plainSql.replaceFirst("\\?", "NULL");
                } else if (param instanceof Number) {
                    plainSql = plainSql.replaceFirst("\\?", param.toString());
                } else {
                    // quoteReplacement stops '$' and '\' in values being read as group references
                    // by replaceFirst.
                    plainSql = plainSql.replaceFirst("\\?", "'" + Matcher.quoteReplacement(String.valueOf(param)) + "'");
                }
            }
            return plainSql;
        });
    }

    @Override
    public int order() {
        // Lowest priority, so this listener sorts after the others.
        return Order.LOWEST;
    }
}
