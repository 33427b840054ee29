package org.jalrovia.sql.listener;

import java.sql.Connection;
import java.util.List;

import org.jalrovia.sql.dsl.statement.Statement;

/**
 * 生命周期监听，日志记录等
 *
 */
public interface Listener extends Order {
    /**
     * Execution kind passed to onExecute and onExecuteSuccess. Every hook in this interface has an
     * empty default body, so an implementation overrides only the events it needs.
     * SlowLogListener, for example, times either onStart to onFinish or onExecute to
     * onExecuteSuccess/onExecuteException. UPDATE_WITH_GENERATED differs from UPDATE only in that
     * generated primary keys are also read back after the update.
     */
    enum Type {
        /**
         * 查询语句(不更新，可用executeQuery)
         */
        QUERY,
        /**
         * 更新语句(可用executeUpdate)
         */
        UPDATE,
        /**
         * 更新并获取主键(可用executeUpdate)
         */
        UPDATE_WITH_GENERATED,
    }

    /**
     * 语句模型转换开始
     *
     * @param statement 语句模型
     */
    default void onTranslate(Statement statement) {
    }

    /**
     * 语句模型转换结束
     *
     * @param statement 语句模型
     * @param sql       转换结果sql
     * @param params    转换结果参数
     */
    default void onTranslateFinish(Statement statement, String sql, List<Object> params) {
    }

    /**
     * 执行开始
     *
     * @param sql    sql
     * @param params sql参数
     */
    default void onStart(String sql, List<Object> params) {
    }

    /**
     * 获取连接后
     *
     * @param sql        sql
     * @param params     sql参数
     * @param connection 连接
     */
    default void onGetConnection(String sql, List<Object> params, Connection connection) {
    }

    /**
     * 执行开始(onGetConnection之后)
     *
     * @param sql    sql
     * @param params sql参数
     * @param type   执行语句类型
     */
    default void onExecute(String sql, List<Object> params, Type type) {
    }

    /**
     * 执行成功
     *
     * @param sql    sql
     * @param params sql参数
     * @param type   执行语句类型
     */
    default void onExecuteSuccess(String sql, List<Object> params, Type type) {
    }

    /**
     * 执行失败(例如连接问题)
     *
     * @param sql       sql
     * @param params    sql参数
     * @param exception 执行抛出的异常
     */
    default void onExecuteException(String sql, List<Object> params, Exception exception) {
    }

    /**
     * 执行结束
     *
     * @param sql     sql
     * @param params  sql参数
     * @param success 执行是否成功
     */
    default void onFinish(String sql, List<Object> params, boolean success) {
    }

    /**
     * 事务开始
     *
     * @param isolation         隔离等级
     * @param rollbackException 回滚exception class
     */
    default void onTransaction(Integer isolation, Class<? extends Throwable> rollbackException) {
    }

    /**
     * 事务结束
     *
     * @param isolation         隔离等级
     * @param rollbackException 回滚exception class
     * @param rollback          是否回滚
     */
    default void onTransactionFinish(Integer isolation, Class<? extends Throwable> rollbackException, boolean rollback) {
    }
}
