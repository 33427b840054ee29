/*
 * Example entity for example_task, with an auto-increment id that is filled in on insert and a
 * required title of up to 100 characters.
 */
package org.jalrovia.example.entity;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Table;

/**
 * Compiling this makes the annotation processor write org.jalrovia.example.table.TaskTable and
 * org.jalrovia.example.dao.TaskDao.
 */
@Table(value = "example_task", generateDao = true)
public class Task {
    @Column(primaryKey = true, autoIncrement = true)
    private Long id;
    @Column(length = 100, nullable = false)
    private String title;
    private Integer priority;
    private Boolean done;

    public Task() {
    }

    /**
     * New tasks start with done set to false rather than null.
     */
    public Task(String title, Integer priority) {
        this.title = title;
        this.priority = priority;
        this.done = false;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Task{id=" + id + ", title=" + title + ", priority=" + priority + ", done=" + done + "}";
    }
}
