/*
 * Times statements per thread and logs the ones that take at least the threshold in milliseconds.
 * By default the clock runs from onStart to onFinish. With onlyJdbc it runs from onExecute to
 * onExecuteSuccess or onExecuteException instead. The start time sits in a thread-local, so the
 * start call and the end call must come on the same thread.
 */
package org.jalrovia.sql.listener;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 慢sql监听
 *
 */
public class SlowLogListener implements Listener {
    /**
     * Static, so every instance used on one thread shares one start slot.
     */
    private static final ThreadLocal<Long> HOLDER = new ThreadLocal<>();
    private Logger logger = Logger.getLogger(getClass().getName());
    private Level level = Level.FINE;
    /**
     * Milliseconds. The test is >=, so with the default a run of exactly 100 ms is logged.
     */
    private long threshold = 100L;
    private boolean onlyJdbc = false;

    public SlowLogListener loggerName(String loggerName) {
        logger = Logger.getLogger(loggerName);
        return this;
    }

    public SlowLogListener level(Level level) {
        this.level = level;
        return this;
    }

    public SlowLogListener threshold(long threshold) {
        this.threshold = threshold;
        return this;
    }

    public SlowLogListener onlyJdbc(boolean onlyJdbc) {
        this.onlyJdbc = onlyJdbc;
        return this;
    }

    @Override
    public void onStart(String sql, List<Object> params) {
        if (!onlyJdbc) {
            // Only the default mode starts the clock here, so the time also covers getting the
            // connection and anything else before onFinish.
            HOLDER.set(System.currentTimeMillis());
        }
    }

    @Override
    public void onExecute(String sql, List<Object> params, Type type) {
        if (onlyJdbc) {
            // In onlyJdbc mode the clock starts just before the execute step.
            HOLDER.set(System.currentTimeMillis());
        }
    }

    @Override
    public void onExecuteSuccess(String sql, List<Object> params, Type type) {
        if (onlyJdbc) {
            log(sql, params, true);
        }
    }

    @Override
    public void onExecuteException(String sql, List<Object> params, Exception exception) {
        if (onlyJdbc) {
            log(sql, params, false);
        }
    }


    @Override
    public void onFinish(String sql, List<Object> params, boolean success) {
        if (!onlyJdbc) {
            log(sql, params, success);
        }
        // This is cleared on every finish in both modes, so a reused thread never carries an old
        // start time into its next statement.
        HOLDER.remove();
    }

    private void log(String sql, List<Object> params, boolean success) {
        long end = System.currentTimeMillis();
        Long start = HOLDER.get();
        // With no start recorded on this thread, nothing is logged.
        if (start != null) {
            long time = end - start;
            // Example: a start of 1000 and an end of 1150 give 150 ms; with the threshold at 100,
            // the line is logged.
            if (time >= threshold) {
                logger.log(level, () -> "sql execute use " + time + " ms,sql:" + sql + ",params:" + params + "," + (success ? "success" : "failed"));
            }
        }
    }

    @Override
    public int order() {
        // Smallest possible order value, so it ranks ahead of every listener with a larger one.
        return Order.HIGHEST;
    }
}
