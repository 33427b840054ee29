/*
 * Runs an end-to-end example against MySQL: it connects with the URL, user and password from the
 * arguments or defaults, creates example_task if it is missing, then uses the generated TaskDao to
 * clear, insert, list, page, update and delete tasks, printing each result.
 */
package org.jalrovia.example;

import static org.jalrovia.example.table.TaskTable.TASK;

import java.util.List;

import org.jalrovia.example.dao.TaskDao;
import org.jalrovia.example.entity.Task;
import org.jalrovia.sql.codegen.Codegen;
import org.jalrovia.sql.configuration.Configuration;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dao.Dao;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.jdbc.Jdbc;
import org.jalrovia.sql.support.Pageable;

/**
 * The user's part: arguments are the JDBC URL, user and password, by default the database that
 * .ci/run starts on this machine.
 */
public class Main {
    public static void main(String[] args) {
        String url = args.length > 0 ? args[0] : "jdbc:mysql://localhost:3306/jalrovia_test";
        ConnectionFactory factory = ConnectionFactory.of(url, args.length > 1 ? args[1] : "jalrovia", args.length > 2 ? args[2] : "jalrovia");
        // compare gives CREATE TABLE while the table is missing, and execute runs what it gives.
        System.out.println("table: " + Codegen.of(factory).execute(true).compare(Task.class));

        TaskDao tasks = new TaskDao();
        // A Dao must be set before any TaskDao call; no interceptors are registered.
        tasks.setDao(new Dao(new Jdbc(factory, new Configuration()), List.of()));
        // Called without conditions to clear the table before the inserts, so repeated runs start
        // from the same state.
        System.out.println("cleared: " + tasks.delete());
        List<Task> inserted = List.of(new Task("write docs", 2), new Task("fix bug", 1), new Task("review", 3));
        // The batch fills in generated ids, which the printout and the later getById and
        // deleteById rely on.
        System.out.println("inserted: " + tasks.insertBatch(inserted) + " " + inserted);
        System.out.println("priority <= 2: " + tasks.list(OrderBy.of(TASK.priority), TASK.priority.LTE(2)));
        // Page 2 of size 2 in id order holds only the third task.
        var page = tasks.page(Q.of().orderBy(TASK.id).page(Pageable.of(2L, 2L)));
        System.out.println("page 2 of " + page.total() + ": " + page.data());
        Long first = inserted.get(0).getId();
        System.out.println("updated: " + tasks.updateById(setter -> setter.set(TASK.done, true), first) + " " + tasks.getById(first));
        System.out.println("deleted: " + tasks.deleteById(inserted.get(1).getId()) + ", left: " + tasks.list());
    }
}
