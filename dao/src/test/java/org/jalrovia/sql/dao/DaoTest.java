/*
 * Exercises the DAO layer against the test MySQL database: inserts with generated keys, updates,
 * deletes, counts, exists checks, gets, lists, pages, query options, conditions parsed from query
 * objects, interceptors and generated DAOs. Before each test, setUp recreates dao_user and
 * dao_dept with two departments, and builds a Jdbc with a Jackson serialization mapper, a Dao with
 * two recording interceptors and a UserDao on top. seed inserts four users whose ids are 1 to 4
 * when the table starts empty. Interceptor calls land in the calls list, which tests read and
 * clear.
 */
package org.jalrovia.sql.dao;

import static org.jalrovia.sql.dao.test.table.UserTable.USER;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.tools.ToolProvider;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.jalrovia.sql.annotation.QueryRef;
import org.jalrovia.sql.annotation.Ref;
import org.jalrovia.sql.autoconfigure.JacksonSerializationColumnMapper;
import org.jalrovia.sql.configuration.Configuration;
import org.jalrovia.sql.TestDb;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dao.support.Interceptor;
import org.jalrovia.sql.dao.support.Pageable;
import org.jalrovia.sql.dao.support.Q;
import org.jalrovia.sql.dao.support.Query;
import org.jalrovia.sql.dao.test.entity.Entities.Dept;
import org.jalrovia.sql.dao.test.entity.Entities.User;
import org.jalrovia.sql.dao.test.entity.Entities.UserView;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.dsl.table.Table;
import org.jalrovia.sql.exception.HcDaoException;
import org.jalrovia.sql.jdbc.Jdbc;
import org.jalrovia.sql.jdbc.support.JdbcHelper;
import org.jalrovia.sql.support.Page;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DaoTest {
    static final ConnectionFactory FACTORY = TestDb.factory();
    /**
     * Log of interceptor calls as "name method", plus the user's age when one is passed; JUnit
     * builds a new test instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private Jdbc jdbc;
    private Dao dao;
    private UserDao users;

    /**
     * Gets its Dao through the constructor, while DeptDao below receives one through setDao.
     */
    static class UserDao extends EntityDao<User> {
        UserDao(Dao dao) {
            super(dao);
        }
    }

    /**
     * Built with no arguments; typedDaosAndSinglePrimaryKey wires a DefaultDao into it afterwards.
     */
    static class DeptDao extends DefaultEntityDao<Dept> {
    }

    /**
     * Builds an Interceptor as a dynamic proxy: order() returns the given number and every other
     * method is logged and returns null, so one recorder can stand in for every hook.
     */
    private Interceptor recorder(String name, int order) {
        return (Interceptor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Interceptor.class}, (proxy, method, args) -> {
            if (method.getName().equals("order")) {
                return order;
            }
            // The age is appended only when the second argument is a User, which is why the log
            // shows "preInsert 1" but a bare "beforeInsert".
            calls.add(name + " " + method.getName() + (args[1] instanceof User user ? " " + user.age : ""));
            return null;
        });
    }

    /**
     * Query object for parse: most field names join a column to an operator suffix, and a null
     * field adds no condition, as queryObjectsAndOptionalConditions shows.
     */
    public static class UserQuery {
        public String name_LIKE;
        public Integer age_GT;
        /**
         * Both bounds in one string separated by a comma, as in 35,45.
         */
        public String age_BTW;
        public List<Long> id_IN;
        public List<String> status_NOTIN;
        public String name_NOTLIKE;
        public String name_NSW;
        public String name_NEW;
        /**
         * Filters on dao_dept.title, so it needs the dept join that byQuery adds.
         */
        @Ref(value = Dept.class, column = "title")
        public String deptTitle;
        /**
         * Compares against dao_dept.id: with 2 it keeps users in department 2 or above, in the
         * seed only bob.
         */
        @QueryRef(table = "dao_dept", column = "id")
        public Long dept_GTE;
    }

    @BeforeEach
    void setUp() throws Exception {
        // Dropping both tables resets the auto-increment counter, so ids in each test start at 1.
        TestDb.execute("DROP TABLE IF EXISTS dao_user", "DROP TABLE IF EXISTS dao_dept",
            "CREATE TABLE dao_user (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(50), age INT, status VARCHAR(10),"
                + " nick_name VARCHAR(50), dept_id BIGINT, tags TEXT)",
            "CREATE TABLE dao_dept (id BIGINT PRIMARY KEY, title VARCHAR(50))", "INSERT INTO dao_dept VALUES (1, 'Sales'), (2, 'Ops')");
        Configuration configuration = new Configuration();
        configuration.serializationColumnMapper(new JacksonSerializationColumnMapper(new ObjectMapper()));
        jdbc = new Jdbc(FACTORY, configuration);
        // The interceptors are listed second then first, yet the logs show first running first, so
        // their order values decide the sequence, not list position.
        dao = new Dao(jdbc, List.of(recorder("second", 2), recorder("first", 1)));
        users = new UserDao(dao);
    }

    /**
     * ann and cid are in department 1 (Sales), bob in 2 (Ops), dan in none; dan's null age and
     * cid's null nick drive several count and exists results.
     */
    private List<User> seed() {
        List<User> list = List.of(new User("ann", 20, "ON", "a"), new User("bob", 30, "OFF", "b"), new User("cid", 40, "ON", null),
            new User("dan", null, "NEW", "d"));
        list.get(0).tags = List.of("x", "y");
        list.get(0).deptId = 1L;
        list.get(1).deptId = 2L;
        list.get(2).deptId = 1L;
        // Asserting the batch count here makes every test that seeds fail early if the insert
        // breaks.
        assertEquals(4, users.insertBatch(list));
        return list;
    }

    private static List<String> names(List<? extends User> list) {
        return list.stream().map(u -> u.name).toList();
    }

    @Test
    void insertsSetKeysAndKeepNamedColumns() {
        User eve = new User("eve", 50, "ON", "e");
        assertEquals(1, users.insert(eve));
        // Insert writes the generated key back into the entity's id.
        assertEquals(1L, eve.id);
        List<User> batch = seed();
        assertEquals(List.of(2L, 3L, 4L, 5L), batch.stream().map(u -> u.id).toList());
        // The nick value comes back through the nick_name column name declared on User.nick.
        assertEquals("a", users.getById(2L).nick);
        assertEquals("e", users.getById(1L).nick);
        User a = new User("a", 1, null, null);
        User b = new User("b", 2, null, null);
        User c = new User("c", 3, null, null);
        // b carries its own id, which the batch keeps, and the test expects a and c to get 201 and
        // 202, numbered after 200 in list order.
        b.id = 200L;
        assertEquals(3, users.insertBatch(List.of(a, b, c)));
        assertEquals(List.of(201L, 200L, 202L), List.of(a.id, b.id, c.id));
        // Eight rows: eve, the four seeded users and the three just inserted.
        assertEquals(8, users.count());
        // Only nick is set on the passed User, and only that value is checked afterwards.
        assertEquals(1, users.updateById(new User(null, null, null, "z"), 1L));
        assertEquals("z", users.getById(1L).nick);
    }

    @Test
    void updatesAndDeletes() {
        seed();
        // Updates ann and cid; the User's null fields are not written, which is why cid can still
        // be found by name below.
        assertEquals(2, users.update(new User(null, 21, null, null), USER.status.EQ("ON")));
        // IS_NOT_NULL filters out dan's null age, leaving three values.
        assertEquals(List.of(21, 30, 21), users.listColumn(USER.age, Integer.class, USER.age.IS_NOT_NULL()));
        // The setter can write an explicit NULL, which a User with null fields cannot express.
        assertEquals(1, users.update(s -> s.set(USER.status, "X").setNull(USER.nick), USER.name.EQ("bob")));
        // Entity fields and a setter combine in one update: age comes from the User, status from
        // the lambda.
        assertEquals(1, users.update(new User(null, 99, null, null), s -> s.set(USER.status, "Y"), USER.name.EQ("cid")));
        User bob = users.get(USER.name.EQ("bob"));
        User cid = users.get(USER.name.EQ("cid"));
        assertEquals(List.of("X", "Y", 99), java.util.Arrays.asList(bob.status, cid.status, cid.age));
        assertNull(bob.nick);
        assertEquals(1, users.updateById(s -> s.set(USER.age, 1), 1L));
        assertEquals(2, users.updateByIds(s -> s.set(USER.age, 2), 2L, 3L));
        assertEquals(1, users.delete(USER.name.EQ("dan")));
        assertEquals(1, users.deleteById(1L));
        // Id 9 does not exist, so three ids delete two rows; ann and dan are already gone, which
        // leaves the table empty.
        assertEquals(2, users.deleteByIds(List.of(2L, 3L, 9L)));
        assertEquals(0, users.count());
    }

    @Test
    void countsAndExists() {
        seed();
        assertEquals(4, users.count());
        // NULL values are not counted, so dan's missing age gives 3 of 4.
        assertEquals(3, users.countColumn(USER.age));
        // Map keys are column names, not field names, as the nick_name lookup below also shows.
        assertEquals(2, users.countByMap(Map.of("status", "ON")));
        // Only non-null fields of the object become conditions: status ON together with nick a
        // matches ann alone.
        assertEquals(1, users.countByObject(new User(null, null, "ON", "a")));
        assertTrue(users.exists(USER.age.GT(35)));
        assertFalse(users.exists(USER.age.GT(45)));
        assertTrue(users.existsById(4L));
        // Id 5 is beyond the four seeded rows.
        assertFalse(users.existsById(5L));
        assertTrue(users.existsByMap(Map.of("nick_name", "b")));
        // bob is 30, not 31, so name and age together match nothing.
        assertFalse(users.existsByObject(new User("bob", 31, null, null)));
    }

    @Test
    void getsIntoEntityOrResultClass() {
        seed();
        assertEquals("bob", users.get(USER.age.EQ(30)).name);
        assertEquals("cid", users.getById(3L).name);
        assertTrue(users.optional(USER.age.EQ(31)).isEmpty());
        assertEquals("dan", users.optionalById(4L).orElseThrow().name);
        // The row is read from User's table but mapped into UserView; only name is checked.
        assertEquals("ann", dao.get(User.class, UserView.class, Q.of(USER.id.EQ(1L))).name);
        assertEquals("bob", users.optional(UserView.class, Q.of(USER.id.EQ(2L))).orElseThrow().name);
    }

    @Test
    void columns() {
        seed();
        assertEquals(30, users.getColumn(USER.age, Integer.class, USER.name.EQ("bob")));
        assertEquals("cid", users.getColumnById(USER.name, String.class, 3L));
        // tags holds ann's list as JSON, and these calls turn that one value into its elements, as
        // a list and then as a set.
        assertEquals(List.of("x", "y"), users.getColumn2List(USER.tags, String.class, USER.id.EQ(1L)));
        assertEquals(Set.of("x", "y"), users.getColumn2Set(USER.tags, String.class, USER.id.EQ(1L)));
    }

    @Test
    void listsAndCollections() {
        seed();
        OrderBy byAgeDesc = OrderBy.of(USER.age, OrderBy.Order.DESC);
        // Descending age puts dan's null age last, so a limit of two gives cid and bob.
        assertEquals(List.of("cid", "bob"), names(users.list(byAgeDesc, 2L)));
        // Page 2 of size 2 in id order skips ann and bob.
        assertEquals(List.of("cid", "dan"), names(users.list(OrderBy.of(USER.id), new Pageable.Default().page(2L).size(2L))));
        assertEquals(List.of("ann", "cid"), names(users.listByIds(1L, 3L)));
        assertEquals(List.of("ann", "cid"), names(users.collection(new ArrayList<>(), USER.status.EQ("ON"))));
        assertEquals(List.of("cid", "bob", "ann", "dan"), users.listColumn(USER.name, String.class, byAgeDesc));
        // The TreeSet sorts and merges the statuses: ON occurs twice among the rows but once here.
        assertEquals(new TreeSet<>(List.of("NEW", "OFF", "ON")), users.collectionColumn(USER.status, String.class, new TreeSet<>()));
        assertEquals(List.of(30, 40), users.listColumnByIds(USER.age, Integer.class, 2L, 3L));
    }

    @Test
    void pages() {
        seed();
        // Three users have an age; page 2 of size 2 in id order holds only the third, cid, while
        // total counts all three matches.
        Page<User> page = users.page(Q.of(USER.age.IS_NOT_NULL()).orderBy(USER.id).page(org.jalrovia.sql.support.Pageable.of(2L, 2L)));
        assertEquals(3, page.total());
        assertEquals(List.of("cid"), names(page.data()));
        calls.clear();
        Page<User> empty = users.page(Q.of(USER.age.GT(100)));
        assertEquals(0, empty.total());
        assertTrue(empty.data().isEmpty());
        // With a total of zero no Collection interceptor call is logged, so the data query is
        // skipped.
        assertTrue(calls.stream().noneMatch(call -> call.endsWith("Collection")));
    }

    @Test
    void qOptions() {
        seed();
        // forceSelect limits the selected columns to name, so age stays null in the result.
        User onlyName = users.get(Q.of(USER.id.EQ(1L)).forceSelect("name"));
        assertEquals("ann", onlyName.name);
        assertNull(onlyName.age);
        // exclude leaves tags out of the select, so the mapped list stays null.
        assertNull(users.get(Q.of(USER.id.EQ(1L)).exclude(USER.tags)).tags);
        // Column.of with a getter reference resolves to the name column.
        assertEquals("ann", users.getColumn(Column.of(User::getName), String.class, USER.id.EQ(1L)));
        // select adds dao_dept.title and the left join supplies it, and it arrives in
        // UserView.deptTitle.
        List<UserView> views = users.list(UserView.class, Q.of(USER.deptId.IS_NOT_NULL()).select(Column.of(Table.of(Dept.class), "title"))
            .leftJoin(Table.of(Dept.class), Column.of(Table.of(Dept.class), "id").EQ(USER.deptId)).orderBy(USER.id));
        assertEquals(List.of("ann Sales", "bob Ops", "cid Sales"), views.stream().map(v -> v.name + " " + v.deptTitle).toList());
        Table dept = Table.of(Dept.class);
        assertEquals(List.of(1L, 2L, 3L, 4L), users.listColumn(USER.id, Long.class,
            Q.of().leftJoin(dept, Column.of(dept, "id").EQ(USER.deptId)).exclude(USER.tags).orderBy(USER.id)));
        // Groups by status and keeps groups with more than one row; only ON has two, ann and cid.
        assertEquals(List.of("ON"), users.listColumn(USER.status, String.class, Q.of().groupBy(USER.status).having(Dsl.COUNT(Expression.of("*")).GT(1))));
        // By age descending the order is cid, bob, ann, dan; getting bob and ann shows limit takes
        // the count first and the offset second.
        assertEquals(List.of("bob", "ann"), names(users.list(Q.of().orderBy(USER.age, OrderBy.Order.DESC).limit(2L, 1L))));
        // An offset of one skips ann.
        assertEquals(List.of("bob", "cid", "dan"), names(users.list(Q.of().offset(1L).orderBy(USER.id))));
    }

    /**
     * Left-joins dao_dept so parsed conditions on department columns can resolve, and orders by id
     * so results can be compared as lists.
     */
    private List<String> byQuery(UserQuery query) {
        Table dept = Table.of(Dept.class);
        return names(users.list(Q.of().leftJoin(dept, Column.of(dept, "id").EQ(USER.deptId)).where(users.parse(query)).orderBy(USER.id)));
    }

    @Test
    void queryObjectsAndOptionalConditions() {
        seed();
        UserQuery query = new UserQuery();
        // An all-null query object parses to no conditions and returns every user.
        assertEquals(List.of("ann", "bob", "cid", "dan"), byQuery(query));
        query.name_LIKE = "n";
        // "n" matches anywhere in the name: ann and dan.
        assertEquals(List.of("ann", "dan"), byQuery(query));
        query.name_LIKE = null;
        query.name_NOTLIKE = "n";
        assertEquals(List.of("bob", "cid"), byQuery(query));
        query.age_GT = 25;
        // Adding age above 25 keeps both, since bob is 30 and cid 40.
        assertEquals(List.of("bob", "cid"), byQuery(query));
        query.age_BTW = "35,45";
        // 35,45 narrows the result to cid, who is 40.
        assertEquals(List.of("cid"), byQuery(query));
        UserQuery negated = new UserQuery();
        negated.name_NSW = "a";
        negated.name_NEW = "b";
        // With a and b these two negated suffixes exclude ann and bob, leaving cid and dan.
        assertEquals(List.of("cid", "dan"), byQuery(negated));
        UserQuery refs = new UserQuery();
        refs.id_IN = List.of(1L, 2L, 4L);
        refs.status_NOTIN = List.of("OFF");
        // No join here, since both columns are on dao_user; ids 1, 2 and 4 minus status OFF (bob)
        // leave ann and dan.
        assertEquals(List.of("ann", "dan"), names(users.list(Q.of().where(users.parse(refs)).orderBy(USER.id))));
        refs.id_IN = null;
        refs.deptTitle = "Sales";
        // Sales is department 1, whose members are ann and cid.
        assertEquals(List.of("ann", "cid"), byQuery(refs));
        refs.deptTitle = null;
        refs.status_NOTIN = null;
        refs.dept_GTE = 2L;
        assertEquals(List.of("bob"), byQuery(refs));

        // A Query is a lambda that returns its conditions.
        Query olderThan25 = () -> List.of(USER.age.GT(25));
        assertEquals(List.of("bob", "cid"), names(users.list(Q.of(olderThan25))));
        // A null value produces no condition, and an empty keyword drops its condition too;
        // otherwise the list below would be cut down to ann.
        Condition none = users.condition((Integer) null, USER.age::GT);
        Condition noKeyword = users.keyword("", USER.name.EQ("ann"));
        // The null member is ignored, and condition(true, ...) takes its condition from the
        // supplier.
        Condition either = users.or(USER.name.EQ("ann"), null, users.condition(true, () -> USER.name.EQ("bob")));
        assertEquals(List.of("ann", "bob"), names(users.list(none, noKeyword, either)));
        // A non-empty keyword joins its conditions with OR: no nick equals n, but ann and dan
        // contain n.
        assertEquals(List.of("ann", "dan"), names(users.list(users.keyword("n", USER.name.LIKE_CONTAINS("n"), USER.nick.EQ("n")))));
    }

    @Test
    void interceptorsRunInOrderAroundEachOperation() {
        // Each interceptor logs pre, before and after, first before second each time; only the pre
        // call receives the User, hence the age 1.
        users.insert(new User("amy", 1, "ON", null));
        assertEquals(List.of("first preInsert 1", "second preInsert 1", "first beforeInsert", "second beforeInsert",
            "first afterInsert", "second afterInsert"), calls);
        calls.clear();
        users.insertBatch(List.of(new User("bea", 2, "ON", null)));
        users.update(new User(null, 3, null, null), USER.name.EQ("bea"));
        users.delete(USER.name.EQ("amy"));
        users.exists(USER.age.EQ(3));
        users.get(USER.age.EQ(3));
        users.getColumn(USER.age, Integer.class, USER.age.EQ(3));
        users.listColumn(USER.age, Integer.class);
        users.page(Q.of());
        // Keeps only first's entries: page logs its own count and collection calls between prePage
        // and afterPage, and listColumn logs as CollectionColumn.
        assertEquals(List.of("preInsertBatch", "beforeInsertBatch", "afterInsertBatch", "preUpdate 3", "beforeUpdate", "afterUpdate",
                "preDelete", "beforeDelete", "afterDelete", "preExists", "beforeExists", "afterExists", "preGet", "beforeGet", "afterGet",
                "preGetColumn", "beforeGetColumn", "afterGetColumn", "preCollectionColumn", "beforeCollectionColumn", "afterCollectionColumn",
                "prePage", "preCount", "beforeCount", "afterCount", "preCollection", "beforeCollection", "afterCollection", "afterPage"),
            calls.stream().filter(call -> call.startsWith("first ")).map(call -> call.substring(6)).toList());
    }

    @Test
    void typedDaosAndSinglePrimaryKey() {
        // Wires a DAO through setters rather than constructors; the interceptor added after
        // construction still takes part, as "late preGet" shows.
        DeptDao depts = new DeptDao();
        DefaultDao defaultDao = new DefaultDao(null, List.of());
        defaultDao.setJdbc(jdbc);
        defaultDao.addInterceptors(List.of(recorder("late", 0)));
        depts.setDao(defaultDao);
        assertEquals("Ops", depts.getById(2L).title);
        assertTrue(calls.contains("late preGet"));
        // UserView declares no primary key, so getSinglePkColumn rejects it.
        HcDaoException e = assertThrows(HcDaoException.class, () -> JdbcHelper.getSinglePkColumn(UserView.class));
        assertTrue(e.getMessage().contains("exactly one primary key"));
    }

    /**
     * Compiles a Person entity with generateDao = true and the given dao.inject setting; gives the class output.
     */
    private static Path compilePerson(String inject) throws Exception {
        Path dir = Files.createTempDirectory("apt");
        Path source = dir.resolve("src/gen/entity/Person.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, "package gen.entity;\n@org.jalrovia.sql.annotation.Table(value = \"dao_user\", generateDao = true)\n"
            + "public class Person {\n@org.jalrovia.sql.annotation.Column(primaryKey = true, autoIncrement = true)\npublic Long id;\npublic String name;\n}\n");
        // The config directory is put on the compile classpath below, which is how this dao.inject
        // setting reaches the processor.
        Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("jalrovia-apt.config"), "dao.inject=" + inject + "\n");
        Path out = Files.createDirectories(dir.resolve("out"));
        // Without -proc:none the annotation processors on the classpath run, writing the generated
        // table and DAO under out.
        int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(),
            "-cp", System.getProperty("java.class.path") + File.pathSeparator + dir.resolve("config"), source.toString());
        assertEquals(0, status);
        return out;
    }

    @Test
    void processorWritesTableAndDao() throws Exception {
        for (String inject : List.of("jakarta", "javax")) {
            // Both inject settings give the generated DAO class a @Named annotation.
            assertTrue(Files.readString(compilePerson(inject).resolve("gen/dao/PersonDao.java")).contains("@Named\npublic class PersonDao"));
        }
        Path out = compilePerson("none");
        // Person maps to dao_user, so the seeded rows are visible through the generated DAO.
        seed();
        // The parent is the test's loader, so the generated classes share EntityDao and Column
        // with this code, which the casts below need.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{out.toUri().toURL()}, getClass().getClassLoader())) {
            Class<?> person = loader.loadClass("gen.entity.Person");
            Class<?> table = loader.loadClass("gen.table.PersonTable");
            // name is an instance field of the static PERSON object, read by reflection because
            // the class was compiled during the test.
            Column name = (Column) table.getField("name").get(table.getField("PERSON").get(null));
            EntityDao<?> personDao = (EntityDao<?>) loader.loadClass("gen.dao.PersonDao").getConstructor().newInstance();
            personDao.setDao(dao);
            Object bob = personDao.get(name.EQ("bob"));
            Field id = person.getField("id");
            // bob was seeded second, so his id is 2.
            assertEquals(2L, id.get(bob));
            // Only cid starts with c.
            assertEquals(1, personDao.count(name.LIKE_STARTS_WITH("c")));
        }
    }
}
