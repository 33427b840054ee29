package org.jalrovia.sql.exception;

import java.sql.SQLException;
import java.util.List;

/**
 * SQLException异常转换
 *
 */
public interface SQLExceptionTranslator {
    /**
     * SQLException转换为运行时异常
     *
     * @param sql             执行的SQL语句
     * @param parameterValues 参数
     * @param exception       SQLException
     * @return RuntimeException
     */
    RuntimeException translate(String sql, List<Object> parameterValues, SQLException exception);
}
