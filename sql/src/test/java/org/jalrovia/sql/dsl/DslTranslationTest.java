/*
 * Checks that the MySQL dialect turns DSL statements into SQL text plus an ordered parameter list.
 * Table and column names come from class and field names through the default naming strategy
 * unless @Table or @Column overrides them. Values become ? placeholders, with parameters appended
 * in placeholder order. Null conditions and order entries are skipped. Statements are built with
 * Dsl, translated by translate and compared by assertSql; the last test checks that the dialect is
 * chosen from the connection's reported product name.
 */
package org.jalrovia.sql.dsl;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Arrays;
import java.util.List;

import org.jalrovia.sql.TestDb;
import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Table;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dialect.Dialect;
import org.jalrovia.sql.dialect.MysqlDialect;
import org.jalrovia.sql.dsl.column.DefaultColumn;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.condition.OrCondition;
import org.jalrovia.sql.dsl.expression.Expression;
import org.jalrovia.sql.dsl.expression.Literal;
import org.jalrovia.sql.dsl.statement.Insert;
import org.jalrovia.sql.dsl.statement.Select;
import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.statement.clause.Join;
import org.jalrovia.sql.dsl.statement.clause.JoinPayload;
import org.jalrovia.sql.dsl.statement.clause.OrderBy;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.dsl.table.AliasTable;
import org.jalrovia.sql.exception.HcDSLException;
import org.jalrovia.sql.exception.HcJdbcException;
import org.jalrovia.sql.naming.NamingStrategy;
import org.junit.jupiter.api.Test;

class DslTranslationTest {
    /**
     * No table annotation, so the expected names user_info and user_name come from default naming
     * of the class and field names.
     */
    static class UserInfo {
        Long id;
        String userName;

        public String getUserName() {
            return userName;
        }
    }

    /**
     * Inherits UserInfo's getter, yet a column taken from Member::getUserName is expected to be
     * qualified with `member`, the class the method reference names.
     */
    static class Member extends UserInfo {
    }

    /**
     * The expected SQL qualifies this table as `hr`.`dept` and maps field title to dept_title.
     */
    @Table(value = "dept", database = "hr")
    static class Dept {
        Long id;
        @Column("dept_title")
        String title;
    }

    /**
     * An unqualified column: it renders as a bare `id` with no table prefix.
     */
    private static final org.jalrovia.sql.dsl.column.Column ID = org.jalrovia.sql.dsl.column.Column.of("id");

    /**
     * A new dialect and naming strategy on every call, so tests share no translation state.
     */
    private static SqlBuilder translate(Statement statement) {
        return new MysqlDialect().translateStatement(statement, new NamingStrategy.Default());
    }

    private static void assertSql(String sql, List<Object> params, Statement statement) {
        SqlBuilder result = translate(statement);
        assertEquals(sql, result.sql());
        assertEquals(params, result.params());
    }

    @Test
    void selectEntriesAndNames() {
        // Selecting a class expands to all its fields, each qualified with the table name.
        assertSql("SELECT `user_info`.`id`, `user_info`.`user_name` FROM `user_info`", List.of(), Dsl.SELECT(UserInfo.class).FROM(UserInfo.class));
        assertSql("SELECT `hr`.`dept`.`id`, `hr`.`dept`.`dept_title` FROM `hr`.`dept`", List.of(), Dsl.SELECT(org.jalrovia.sql.dsl.table.Table.of(Dept.class)).FROM(Dept.class));
        Select sub = Dsl.SELECT(Dsl.COUNT(Expression.of("*"))).FROM(Dept.class).WHERE(List.of(ID.GT(1)));
        // A string name renders unqualified, while a getter reference is qualified. The subquery's
        // 1 is the only parameter, since COUNT(*) and the aliases add none.
        assertSql("SELECT `user_name`, `user_info`.`user_name`, COUNT(*) AS `n`, (SELECT COUNT(*) FROM `hr`.`dept` WHERE `id` > ?) AS `c` FROM `user_info`",
            List.of(1), Dsl.SELECT("userName", (org.jalrovia.support.SerializableFunction<UserInfo, String>) UserInfo::getUserName,
                new Alias(Dsl.COUNT(Expression.of("*")), "n"), new SubQuery(sub, "c")).FROM(UserInfo.class));
        assertSql("SELECT `member`.`user_name` FROM `member`", List.of(), Dsl.SELECT(org.jalrovia.sql.dsl.column.Column.of(Member::getUserName)).FROM(Member.class));
        // A literal is bound as a parameter rather than written into the SQL.
        assertSql("SELECT ? FROM `t`", List.of(1), Dsl.SELECT(Literal.of(1)).FROM(org.jalrovia.sql.dsl.table.Table.of("t")));
    }

    @Test
    void conditions() {
        org.jalrovia.sql.dsl.column.Column c = org.jalrovia.sql.dsl.column.Column.of("c");
        // Arrays.asList allows the null entries. The expected SQL drops nulls from the AND list
        // and from inside OrCondition, and wraps the OR group in parentheses.
        List<Condition> conditions = Arrays.asList(c.EQ(1), c.NE(2), c.GT(3), c.GTE(4), c.LT(5), c.LTE(6), null, c.IS_NULL(), c.IS_NOT_NULL(),
            c.IN(List.of(7, 8)), c.NOT_IN(List.of(9)), c.BETWEEN_AND(1, 2), c.NOT_BETWEEN_AND(3, 4),
            c.LIKE_CONTAINS("a"), c.LIKE_STARTS_WITH("b"), c.LIKE_ENDS_WITH("c"),
            c.NOT_LIKE_CONTAINS("d"), c.NOT_LIKE_STARTS_WITH("e"), c.NOT_LIKE_ENDS_WITH("f"),
            OrCondition.of(c.EQ(ID), null, ID.EQ("x")));
        assertSql("DELETE FROM `user_info` WHERE `c` = ? AND `c` <> ? AND `c` > ? AND `c` >= ? AND `c` < ? AND `c` <= ?"
                + " AND `c` IS NULL AND `c` IS NOT NULL AND `c` IN (?, ?) AND `c` NOT IN (?) AND `c` BETWEEN ? AND ? AND `c` NOT BETWEEN ? AND ?"
                + " AND `c` LIKE ? AND `c` LIKE ? AND `c` LIKE ? AND `c` NOT LIKE ? AND `c` NOT LIKE ? AND `c` NOT LIKE ? AND (`c` = `id` OR `id` = ?)",
            List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 4, "%a%", "b%", "%c", "%d%", "e%", "%f", "x"),
            Dsl.DELETE_FROM(UserInfo.class).WHERE(conditions));
        // When every condition is null, including an OR made only of nulls, WHERE is left out
        // entirely.
        assertSql("DELETE FROM `user_info`", List.of(), Dsl.DELETE_FROM(UserInfo.class).WHERE(Arrays.asList((Condition) null, OrCondition.of(null, null))));
    }

    @Test
    void joinsGroupingOrderAndPaging() {
        AliasTable u = new AliasTable(org.jalrovia.sql.dsl.table.Table.of(UserInfo.class), "u");
        AliasTable d = new AliasTable(org.jalrovia.sql.dsl.table.Table.of(Dept.class), "d");
        DefaultColumn userId = new DefaultColumn(u, "id");
        DefaultColumn title = new DefaultColumn(d, "title");
        // Selecting an alias table expands to all its columns, qualified by the alias; field title
        // still maps to dept_title.
        Select select = Dsl.SELECT(u, title).FROM(u);
        for (Join.Type type : List.of(Join.Type.JOIN, Join.Type.LEFT_JOIN, Join.Type.RIGHT_JOIN)) {
            // The same ON body is added three times with different join types; each adds one "x"
            // parameter, which is why params begin with three "x".
            select.joins().add(new JoinPayload(d, type, List.of(new DefaultColumn(d, "id").EQ(userId), title.NE("x"))));
        }
        select.joins().add(new JoinPayload(org.jalrovia.sql.dsl.table.Table.of("x"), Join.Type.CROSS_JOIN));
        select.joins().add(new JoinPayload(org.jalrovia.sql.dsl.table.Table.of("y"), Join.Type.NATURAL_JOIN));
        // The null ORDER_BY entry is skipped, and OrderBy.of without an order renders ASC. LIMIT
        // and OFFSET are bound after HAVING's 1, giving 10L and 20L last.
        select.GROUP_BY(List.of(title)).HAVING(List.of(Dsl.COUNT(userId).GT(1)))
            .ORDER_BY(Arrays.asList(OrderBy.of(title), null, OrderBy.of(userId, OrderBy.Order.DESC))).LIMIT(10L).OFFSET(20L);
        String on = " `hr`.`dept` `d` ON `d`.`id` = `u`.`id` AND `d`.`dept_title` <> ?";
        assertSql("SELECT `u`.`id`, `u`.`user_name`, `d`.`dept_title` FROM `user_info` `u`"
                + " JOIN" + on + " LEFT JOIN" + on + " RIGHT JOIN" + on + " CROSS JOIN `x` NATURAL JOIN `y`"
                + " GROUP BY `d`.`dept_title` HAVING COUNT(`u`.`id`) > ? ORDER BY `d`.`dept_title` ASC, `u`.`id` DESC LIMIT ? OFFSET ?",
            List.of("x", "x", "x", 1, 10L, 20L), select);
        select.joins().add(new JoinPayload(d, Join.Type.FULL_JOIN, List.of()));
        // This dialect is expected to reject FULL JOIN with an HcDSLException whose message names
        // it, instead of emitting SQL.
        assertTrue(assertThrows(HcDSLException.class, () -> translate(select)).getMessage().contains("FULL JOIN"));
        // With only OFFSET set, the expected SQL writes a fixed LIMIT literal before it and binds
        // only the offset, 5L.
        assertSql("SELECT * FROM `user_info` LIMIT 18446744073709551615 OFFSET ?", List.of(5L),
            Dsl.SELECT(Expression.of("*")).FROM(UserInfo.class).OFFSET(5L));
    }

    @Test
    void insertUpdateDeleteAndPseudoSql() {
        // Each VALUES call adds one row group. The expected column list keeps `title` as given
        // rather than the @Column name, and a null value is still bound.
        Insert insert = Dsl.INSERT_INTO(Dept.class, List.of(org.jalrovia.sql.dsl.column.Column.of("id"), org.jalrovia.sql.dsl.column.Column.of("title")))
            .VALUES(List.of(1, "a")).VALUES(Arrays.asList(2, null));
        assertSql("INSERT INTO `hr`.`dept` (`id`, `title`) VALUES (?, ?), (?, ?)", Arrays.asList(1, "a", 2, null), insert);
        // userName becomes user_name. The null and the whole list are each bound as a single
        // parameter, as the expected params show.
        Statement update = Dsl.UPDATE(UserInfo.class).SET(org.jalrovia.sql.dsl.column.Column.of("userName"), null)
            .SET(ID, List.of(1)).WHERE(List.of(ID.EQ(3)));
        assertSql("UPDATE `user_info` SET `user_name` = ?, `id` = ? WHERE `id` = ?", Arrays.asList(null, List.of(1), 3), update);
        // toString is expected to give the translated SQL with placeholders; pseudoSql does the
        // same for a lone condition.
        assertEquals("UPDATE `user_info` SET `user_name` = ?, `id` = ? WHERE `id` = ?", update.toString());
        assertEquals("`id` = ?", ID.EQ(3).pseudoSql());
    }

    @Test
    void dialectByProduct() {
        assertInstanceOf(MysqlDialect.class, Dialect.of(TestDb.factory()));
        // Proxies fake a connection whose metadata returns another product name from every method;
        // every other Connection method returns null.
        DatabaseMetaData meta = (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DatabaseMetaData.class},
            (p, m, a) -> "PostgreSQL");
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Connection.class},
            (p, m, a) -> m.getName().equals("getMetaData") ? meta : null);
        // An unsupported product is expected to fail with HcJdbcException naming the product.
        HcJdbcException e = assertThrows(HcJdbcException.class, () -> Dialect.of(ConnectionFactory.of(connection)));
        assertTrue(e.getMessage().contains("PostgreSQL"));
    }
}
