/*
 * Ranks listeners by an order value, where smaller values rank higher.
 */
package org.jalrovia.sql.listener;

/**
 * 顺序
 *
 */
public interface Order {
    int HIGHEST = Integer.MIN_VALUE;
    int LOWEST = Integer.MAX_VALUE;

    /**
     * 顺序，值越小优先级越高
     *
     * @return 顺序
     */
    int order();
}
