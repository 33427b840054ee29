/*
 * Checks metadata built from entity classes. TableInfoCachingHolder takes table and database names
 * from @Table or from naming, and collects columns, including inherited ones. It also exposes
 * functions that read a column map from an object, set a generated key, and build an object from a
 * map keyed by Java field names. LambdaFieldCachingHolder resolves getter references to the owning
 * class and column name, and NamingStrategy.Default is checked in both directions.
 */
package org.jalrovia.sql.support;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Table;
import org.jalrovia.sql.naming.NamingStrategy;
import org.jalrovia.sql.support.db.Product;
import org.junit.jupiter.api.Test;

class MetadataTest {
    static class Base {
        @Column(primaryKey = true, autoIncrement = true)
        Long id;
    }

    @Table(value = "t_user", database = "main")
    static class User extends Base {
        @Column("user_name")
        private String name;
        private boolean active;

        public String getName() {
            return name;
        }

        public boolean isActive() {
            return active;
        }
    }

    @Table(prefix = "x_")
    record Point(int x, Integer y) {
    }

    @Test
    void tableInfoFromTableAnnotationAndSuperclass() {
        TableInfo info = TableInfoCachingHolder.get(User.class);
        assertEquals("main", info.database());
        assertEquals("t_user", info.name());
        // Base's id comes first, then User's own fields; @Column renames name to user_name.
        assertEquals(List.of("id", "user_name", "active"), info.columns().stream().map(ColumnInfo::name).toList());
        assertEquals("id", info.autoPk().name());
        User user = new User();
        user.name = "ann";
        // The expected map has no id entry while id is null.
        assertEquals(Map.of("user_name", "ann", "active", false), info.readFunc().apply(user));
        info.autoPk().setValue().accept(user, 7L);
        assertEquals(7L, user.id);
        // instanceFunc takes Java field names, not column names.
        User made = (User) info.instanceFunc().apply(Map.of("name", "bob", "id", 3L));
        assertEquals("bob", made.name);
        assertEquals(3L, made.id);
    }

    @Test
    void prefixAndDatabaseFromPackageAndPrimaryKeys() {
        TableInfo info = TableInfoCachingHolder.get(Product.class);
        assertEquals("shop", info.database());
        assertEquals("p_Product", info.name());
        // Product itself sets no prefix or database, yet shop and p_Product are expected. Both
        // keys are listed in field order, and only two columns count: static and transient fields
        // are left out.
        assertEquals(List.of("code", "serial"), info.pks().stream().map(PrimaryKeyInfo::name).toList());
        assertEquals("serial", info.autoPk().name());
        assertEquals(2, info.columns().size());
    }

    @Test
    void record() {
        TableInfo info = TableInfoCachingHolder.get(Point.class);
        assertEquals("x_Point", info.name());
        assertNull(info.autoPk());
        // The missing x gets the int default 0.
        assertEquals(new Point(0, 5), info.instanceFunc().apply(Map.of("y", 5)));
    }

    @Test
    void lambdaFields() {
        // A getter resolves to its field's column name, so getName gives user_name and isActive
        // gives active.
        assertEquals(new LambdaField(User.class, "user_name"), LambdaFieldCachingHolder.get(User::getName));
        assertEquals(new LambdaField(User.class, "active"), LambdaFieldCachingHolder.get(User::isActive));
        assertEquals(new LambdaField(Point.class, "y"), LambdaFieldCachingHolder.get(Point::y));
    }

    @Test
    void defaultNamingBothWays() {
        NamingStrategy naming = new NamingStrategy.Default();
        assertEquals("user_info", naming.toSqlName("UserInfo"));
        // A trailing DTO is dropped from the name.
        assertEquals("user", naming.toSqlName("UserDTO"));
        assertEquals("user_name", naming.toSqlName("userName"));
        assertEquals("userInfo", naming.toJavaName("user_info"));
        // A doubled underscore is expected to give the same name as a single one.
        assertEquals("userInfo", naming.toJavaName("user__info"));
    }
}
