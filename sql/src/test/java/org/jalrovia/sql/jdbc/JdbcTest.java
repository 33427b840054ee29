/*
 * Runs the Jdbc executor against real tables. Before each test, jdbc_person and jdbc_dept are
 * recreated, a custom column mapper is registered on a shared Configuration, and a Jdbc is built
 * over the factory and that configuration. Statements built with Dsl go through jdbc.sql and run
 * with update, updateBatchKey or query. Configuration changes made mid-test, such as max rows,
 * timeout, exception translator and listeners, are expected to apply to later calls on the same
 * jdbc. Coverage spans generated keys, mapping rows to entities, records, scalars and @Ref fields,
 * listener order and logs, exception translation, and transaction commit or rollback.
 */
package org.jalrovia.sql.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.jalrovia.sql.TestDb;
import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Ref;
import org.jalrovia.sql.annotation.Table;
import org.jalrovia.sql.configuration.Configuration;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.statement.clause.Join;
import org.jalrovia.sql.dsl.statement.clause.JoinPayload;
import org.jalrovia.sql.dsl.table.AliasTable;
import org.jalrovia.sql.exception.HcSQLException;
import org.jalrovia.sql.listener.Listener;
import org.jalrovia.sql.listener.PlainLogListener;
import org.jalrovia.sql.listener.SlowLogListener;
import org.jalrovia.sql.mapper.ColumnMapper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JdbcTest {
    /**
     * Stored in the status VARCHAR column; the test reads it back both inside Person and on its
     * own.
     */
    enum Status {ON, OFF}

    record Code(String value) {
    }

    /**
     * Registered in setUp. It stores a Code as "#" plus its value and drops the first character
     * when reading, so Code("A1") is stored as "#A1". SQLException is rethrown unchecked because
     * these overrides declare no checked exceptions.
     */
    public static class CodeMapper implements ColumnMapper<Code> {
        @Override
        public Code read(ResultSet resultSet, int index) {
            try {
                return new Code(resultSet.getString(index).substring(1));
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void write(PreparedStatement preparedStatement, int index, Code entityValue) {
            try {
                preparedStatement.setString(index, "#" + entityValue.value());
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Table("jdbc_person")
    static class Person {
        /**
         * The database generates this key; the inserts never set id.
         */
        @Column(primaryKey = true, autoIncrement = true)
        Long id;
        String personName;
        Integer age;
        Boolean active;
        BigDecimal salary;
        LocalDate born;
        Status status;
        Long deptId;
        Code code;
        Instant seen;
    }

    @Table("jdbc_dept")
    static class Dept {
        Long id;
        String name;
    }

    /**
     * Mapped from a full Person row using the columns that match its component names; the test
     * expects ("ann", 30).
     */
    record PersonName(String personName, int age) {
    }

    static class PersonWithDept {
        String personName;
        @Ref(value = Dept.class, column = "name")
        String deptName;
        @Ref(table = "jdbc_dept")
        String name;
    }

    /**
     * Each call gets and releases its own connection, except inside jdbc.transaction, where one
     * connection is shared.
     */
    private final ConnectionFactory factory = TestDb.factory();
    private final Configuration configuration = new Configuration();
    private final List<String> events = new ArrayList<>();
    private Jdbc jdbc;

    @BeforeEach
    void setUp() throws SQLException {
        // Dropping and recreating the tables before each test makes auto-increment ids start at 1
        // and leaves exactly one dept row, Sales with id 1.
        TestDb.execute("DROP TABLE IF EXISTS jdbc_person", "DROP TABLE IF EXISTS jdbc_dept",
            "CREATE TABLE jdbc_person (id BIGINT AUTO_INCREMENT PRIMARY KEY, person_name VARCHAR(50), age INT, active TINYINT(1),"
                + " salary DECIMAL(10,2), born DATE, status VARCHAR(10), dept_id BIGINT, code VARCHAR(20), seen DATETIME) ENGINE=InnoDB",
            "CREATE TABLE jdbc_dept (id BIGINT PRIMARY KEY, name VARCHAR(50))",
            "INSERT INTO jdbc_dept VALUES (1, 'Sales')");
        configuration.addColumnMapper(new CodeMapper());
        jdbc = new Jdbc(factory, configuration);
    }

    /**
     * Builds a one-row insert of every Person column except id, so row values must follow this
     * column order; callers can append more rows with VALUES.
     */
    private org.jalrovia.sql.dsl.statement.Insert insert(Object... row) {
        return Dsl.INSERT_INTO(Person.class, List.of(org.jalrovia.sql.dsl.column.Column.of("personName"), org.jalrovia.sql.dsl.column.Column.of("age"),
            org.jalrovia.sql.dsl.column.Column.of("active"), org.jalrovia.sql.dsl.column.Column.of("salary"), org.jalrovia.sql.dsl.column.Column.of("born"),
            org.jalrovia.sql.dsl.column.Column.of("status"), org.jalrovia.sql.dsl.column.Column.of("deptId"), org.jalrovia.sql.dsl.column.Column.of("code"),
            org.jalrovia.sql.dsl.column.Column.of("seen")))
            .VALUES(Arrays.asList(row));
    }

    private static final Instant SEEN = Instant.parse("2020-01-02T03:04:05Z");

    private Object[] ann() {
        // One full row in insert column order; deptId 1 matches the seeded Sales dept, so the left
        // join finds it.
        return new Object[]{"ann", 30, true, new BigDecimal("12.50"), LocalDate.of(1990, 1, 2), Status.ON, 1L, new Code("A1"), SEEN};
    }

    @Test
    void updatesAndGeneratedKeys() {
        List<Object> keys = new ArrayList<>();
        // The key consumer receives the generated id converted to the requested type, so keys
        // holds 1L, then Integer 2, then 3L for the primitive long request.
        assertEquals(1, jdbc.sql(insert(ann())).update(Long.class, keys::add));
        assertEquals(1, jdbc.sql(insert(ann())).update(Integer.class, keys::add));
        assertEquals(1, jdbc.sql(insert(ann())).update(long.class, keys::add));
        assertEquals(List.of(1L, 2, 3L), keys);
        // A three-row insert reports 3 rows and hands all three keys to addAll at once; ids
        // continue at 4, 5 and 6.
        assertEquals(3, jdbc.sql(insert(ann()).VALUES(Arrays.asList(ann())).VALUES(Arrays.asList(ann()))).updateBatchKey(Long.class, keys::addAll));
        assertEquals(List.of(1L, 2, 3L, 4L, 5L, 6L), keys);
        // With no WHERE, all six rows are updated.
        assertEquals(6, jdbc.sql(Dsl.UPDATE(Person.class).SET(org.jalrovia.sql.dsl.column.Column.of("age"), 31)).update());
    }

    @Test
    void rowsToValuesEntitiesRecordsAndRefs() {
        jdbc.sql(insert(ann())).update();
        // first maps the first row to a new Person; the asserts below each check one conversion,
        // including the Code mapper and an Instant read from DATETIME.
        Person person = jdbc.sql(Dsl.SELECT(Person.class).FROM(Person.class)).query(Person.class).first();
        assertEquals("ann", person.personName);
        assertEquals(true, person.active);
        assertEquals(new BigDecimal("12.50"), person.salary);
        assertEquals(LocalDate.of(1990, 1, 2), person.born);
        assertEquals(Status.ON, person.status);
        assertEquals(new Code("A1"), person.code);
        assertEquals(SEEN, person.seen);
        assertEquals(SEEN, jdbc.sql(Dsl.SELECT("seen").FROM(Person.class)).query(Instant.class).first());
        // Asking for String bypasses CodeMapper, so the stored text comes back with its "#".
        assertEquals("#A1", jdbc.sql(Dsl.SELECT("code").FROM(Person.class)).query(String.class).first());
        assertEquals(Status.ON, jdbc.sql(Dsl.SELECT("status").FROM(Person.class)).query(Status.class).first());
        assertEquals(LocalDate.of(1990, 1, 2), jdbc.sql(Dsl.SELECT("born").FROM(Person.class)).query(LocalDate.class).first());
        assertEquals(new PersonName("ann", 30), jdbc.sql(Dsl.SELECT(Person.class).FROM(Person.class)).query(PersonName.class).first());

        AliasTable d = new AliasTable(org.jalrovia.sql.dsl.table.Table.of(Dept.class), "d");
        Select select = Dsl.SELECT("personName", new org.jalrovia.sql.dsl.column.DefaultColumn(d, "name")).FROM(Person.class);
        select.joins().add(new JoinPayload(d, Join.Type.LEFT_JOIN, List.of(new org.jalrovia.sql.dsl.column.DefaultColumn(d, "id").EQ(org.jalrovia.sql.dsl.column.Column.of("deptId")))));
        // The result columns person_name and name fill personName directly and both @Ref fields
        // from name.
        PersonWithDept withDept = jdbc.sql(select).query(PersonWithDept.class).first();
        assertEquals("ann", withDept.personName);
        assertEquals("Sales", withDept.deptName);
        assertEquals("Sales", withDept.name);

        Select none = Dsl.SELECT(Person.class).FROM(Person.class).WHERE(List.of(org.jalrovia.sql.dsl.column.Column.of("age").GT(99)));
        // With no matching row, first gives null and optional gives empty.
        assertNull(jdbc.sql(none).query(Person.class).first());
        assertTrue(jdbc.sql(none).query(Person.class).optional().isEmpty());
        Set<Integer> set = new HashSet<>();
        // collection fills the caller's collection and returns that same object.
        assertSame(set, jdbc.sql(Dsl.SELECT("age").FROM(Person.class)).query(Integer.class).collection(set));
        assertEquals(Set.of(30), set);
        jdbc.sql(insert(ann())).update();
        // The second insert makes two rows, but maxRows 1 caps the result at one.
        configuration.maxRows(1);
        assertEquals(1, jdbc.sql(Dsl.SELECT("age").FROM(Person.class)).query(Integer.class).collection(new ArrayList<>()).size());
    }

    @Test
    void listenersInOrderAndLogs() {
        // Records each callback by name; order 0 is expected to sort it between the slow and plain
        // log listeners.
        Listener recorder = new Listener() {
            public int order() {
                return 0;
            }

            public void onTranslate(org.jalrovia.sql.dsl.statement.Statement statement) {
                events.add("translate");
            }

            public void onTranslateFinish(org.jalrovia.sql.dsl.statement.Statement statement, String sql, List<Object> params) {
                events.add("translateFinish");
            }

            public void onStart(String sql, List<Object> params) {
                events.add("start");
            }

            public void onGetConnection(String sql, List<Object> params, Connection connection) {
                events.add("connection");
            }

            public void onExecute(String sql, List<Object> params, Type type) {
                events.add("execute " + type);
            }

            public void onExecuteSuccess(String sql, List<Object> params, Type type) {
                events.add("success");
            }

            public void onExecuteException(String sql, List<Object> params, Exception exception) {
                events.add("exception");
            }

            public void onFinish(String sql, List<Object> params, boolean success) {
                events.add("finish " + success);
            }
        };
        List<String> logs = new ArrayList<>();
        // A dedicated logger with its own handler captures messages into logs; turning off parent
        // handlers keeps them away from the root handlers.
        Logger logger = Logger.getLogger("jdbc-test-log");
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                logs.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        configuration.addListener(new PlainLogListener().loggerName("jdbc-test-log").level(Level.INFO));
        configuration.addListener(recorder);
        SlowLogListener slow = new SlowLogListener().loggerName("jdbc-test-log").level(Level.INFO).threshold(1000);
        configuration.addListener(slow);
        // Listeners are expected in sorted order, not in the order they were added.
        assertEquals(List.of(SlowLogListener.class, recorder.getClass(), PlainLogListener.class),
            configuration.listeners().stream().map(Object::getClass).toList());

        // SLEEP(0) ends far under the 1000 ms threshold, so only the plain listener logs; its
        // message inlines the parameter as quoted text.
        jdbc.sql(Dsl.SELECT(Expression.of("SLEEP(0)")).FROM(Person.class).WHERE(List.of(org.jalrovia.sql.dsl.column.Column.of("personName").EQ("o'x")))).query(Integer.class).first();
        assertEquals(List.of("translate", "translateFinish", "start", "connection", "execute QUERY", "success", "finish true"), events);
        assertEquals(List.of("SELECT SLEEP(0) FROM `jdbc_person` WHERE `person_name` = 'o'x'"), logs);

        // SLEEP(0.2) takes about 200 ms, over the new 100 ms threshold, so the slow listener's
        // message follows the plain one.
        slow.threshold(100);
        logs.clear();
        jdbc.sql(Dsl.SELECT(Expression.of("SLEEP(0.2)"))).query(Integer.class).first();
        assertEquals(2, logs.size());
        assertTrue(logs.get(1).startsWith("sql execute use"));
        events.clear();
        // An unknown column makes execution fail; the events show exception after execute and
        // finish false, with no success.
        assertThrows(HcSQLException.class, () -> jdbc.sql(Dsl.SELECT("nope").FROM(Person.class)).query(Integer.class).first());
        assertEquals(List.of("translate", "translateFinish", "start", "connection", "execute QUERY", "exception", "finish false"), events);
    }

    @Test
    void sqlExceptionsAreTranslated() {
        Select bad = Dsl.SELECT("nope").FROM(Person.class);
        HcSQLException wrapped = assertThrows(HcSQLException.class, () -> jdbc.sql(bad).query(Integer.class).first());
        // The default translation keeps the driver's SQLException reachable through
        // getSqlException.
        assertNotNull(wrapped.getSqlException());
        // A 500 ms timeout cuts the 3 s sleep short, and that failure is also expected as
        // HcSQLException.
        configuration.queryTimeout(Duration.ofMillis(500));
        assertThrows(HcSQLException.class, () -> jdbc.sql(Dsl.SELECT(Expression.of("SLEEP(3)"))).query(Integer.class).first());
        // A custom translator replaces the default; what it returns is thrown, and it receives the
        // translated SQL, used here as the message.
        configuration.exceptionTranslator((sql, params, e) -> new IllegalStateException(sql, e));
        IllegalStateException translated = assertThrows(IllegalStateException.class, () -> jdbc.sql(bad).query(Integer.class).first());
        assertEquals("SELECT `nope` FROM `jdbc_person`", translated.getMessage());
    }

    @Test
    void transactionsCommitOrRollBackAndShareOneConnection() {
        // A Set of connections: one entry after two updates shows both ran on the same connection.
        Set<Connection> connections = new HashSet<>();
        List<Boolean> rollbacks = new ArrayList<>();
        configuration.addListener(new Listener() {
            public int order() {
                return 0;
            }

            public void onGetConnection(String sql, List<Object> params, Connection connection) {
                connections.add(connection);
            }

            public void onTransaction(Integer isolation, Class<? extends Throwable> rollbackException) {
                events.add("begin");
            }

            public void onTransactionFinish(Integer isolation, Class<? extends Throwable> rollbackException, boolean rollback) {
                rollbacks.add(rollback);
            }
        });
        Select count = Dsl.SELECT(Dsl.COUNT(Expression.of("*"))).FROM(Person.class);
        // Both inserts run in one read-committed transaction and are committed, recording rollback
        // false.
        jdbc.transaction(Connection.TRANSACTION_READ_COMMITTED, IllegalStateException.class, () -> jdbc.sql(insert(ann())).update() + jdbc.sql(insert(ann())).update());
        assertEquals(1, connections.size());
        // Throwing the rollback exception type rolls the insert back, so the count stays at 2 and
        // rollback true is recorded.
        assertThrows(IllegalStateException.class, () -> jdbc.transaction(null, IllegalStateException.class, () -> {
            jdbc.sql(insert(ann())).update();
            throw new IllegalStateException();
        }));
        assertEquals(2L, jdbc.sql(count).query(Long.class).first());
        // IllegalArgumentException is not the rollback type, so the insert is committed and the
        // count rises to 3; the exception still propagates, and rollback false is recorded.
        assertThrows(IllegalArgumentException.class, () -> jdbc.transaction(null, IllegalStateException.class, () -> {
            jdbc.sql(insert(ann())).update();
            throw new IllegalArgumentException();
        }));
        assertEquals(3L, jdbc.sql(count).query(Long.class).first());
        // One begin event per transaction call, three in all.
        assertEquals(List.of("begin", "begin", "begin"), events);
        assertEquals(List.of(false, true, false), rollbacks);
    }
}
