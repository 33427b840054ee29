package org.jalrovia.sql.connection;

/**
 * jdbc事务
 *
 */
public interface Transaction {
    /**
     * 开始一个事务
     *
     * @param isolation 隔离级别
     */
    void begin(Integer isolation);

    /**
     * 提交一个事务
     */
    void commit();

    /**
     * 回滚一个事务
     */
    void rollback();
}
