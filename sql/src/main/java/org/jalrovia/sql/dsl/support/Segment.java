package org.jalrovia.sql.dsl.support;

import java.io.Serializable;

/**
 * 各种SQL段
 *
 */
public interface Segment extends Serializable {
    /**
     * 获取SQL生成的伪代码，参数为问号'?'
     *
     * @return 伪代码
     */
    String pseudoSql();
}
