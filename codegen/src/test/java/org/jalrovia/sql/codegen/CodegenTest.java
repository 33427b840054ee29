/*
 * Tests DDL generation and schema comparison for annotated classes against MySQL. Generating from
 * classes yields one CREATE TABLE per distinct class and hands the same statements to an item
 * consumer and a batch consumer. Generating from a package name finds classes both in a directory
 * and in a jar through the thread's context class loader. Against the live test database,
 * execute(true) runs what is produced, and compare returns the ALTER or CREATE statements that
 * bring a table in line with a class, or an empty list when they already match.
 */
package org.jalrovia.sql.codegen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.jalrovia.exception.HcException;
import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.annotation.Table;
import org.jalrovia.sql.codegen.entity.Item;
import org.jalrovia.sql.codegen.entity.NoteLine;
import org.jalrovia.sql.TestDb;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dialect.MysqlDialect;
import org.junit.jupiter.api.Test;

public class CodegenTest {
    static final ConnectionFactory FACTORY = TestDb.factory();

    /**
     * Second shape of cg_item: code widens to 60, active becomes NOT NULL and color is new, and
     * the test expects compare to report exactly those three changes.
     */
    @Table("cg_item")
    public static class ItemV2 {
        @Column(primaryKey = true, autoIncrement = true, unsigned = true)
        Long id;
        @Column(length = 60, nullable = false, unique = true)
        String code;
        @Column(jdbcType = java.sql.JDBCType.DECIMAL, length = 12, scale = 2)
        java.math.BigDecimal price;
        @Column(definition = "VARCHAR(10) DEFAULT 'x'")
        String tag;
        @Column(nullable = false)
        Boolean active;
        java.time.LocalDateTime createdAt;
        List<String> notes;
        Integer color;
    }

    /**
     * Explicit BIT, BINARY and VARBINARY columns, created beside Item so execute and compare are
     * checked for these types too.
     */
    @Table("cg_bits")
    public static class Bits {
        @Column(jdbcType = java.sql.JDBCType.BIT)
        Boolean jBit;
        @Column(jdbcType = java.sql.JDBCType.BINARY)
        byte[] jBinary;
        @Column(jdbcType = java.sql.JDBCType.VARBINARY)
        byte[] jVarbinary;
    }

    /**
     * Never created in the database, so compare reports a CREATE TABLE for it.
     */
    @Table("cg_missing")
    public static class Missing {
        String name;
    }

    /**
     * Expected DDL for entity.Item: createdAt becomes created_at, Boolean becomes TINYINT(1),
     * List<String> becomes TEXT, and the quote inside the table comment is doubled.
     */
    private static final String ITEM = "CREATE TABLE `cg_item` (\n"
        + "  `id` BIGINT UNSIGNED NOT NULL AUTO_INCREMENT COMMENT 'key',\n"
        + "  `code` VARCHAR(40) NOT NULL UNIQUE,\n"
        + "  `price` DECIMAL(12,2) DEFAULT 0,\n"
        + "  `tag` VARCHAR(10) DEFAULT 'x',\n"
        + "  `active` TINYINT(1),\n"
        + "  `created_at` DATETIME,\n"
        + "  `notes` TEXT,\n"
        + "  PRIMARY KEY (`id`)\n"
        + ") COMMENT 'it''s items';";

    @Test
    void ddlFromClasses() {
        List<String> items = new ArrayList<>();
        List<String> batch = new ArrayList<>();
        // Item.class is passed twice but only two statements come back, so the repeat is dropped;
        // the same two statements reach both consumers in the same order.
        List<String> ddl = Codegen.of(new MysqlDialect()).itemConsumer(items::add).consumer((codegen, list) -> batch.addAll(list))
            .ddl(Item.class, NoteLine.class, Item.class);
        // The two primaryKey fields of NoteLine form one composite key in field order, and the
        // table name note_line comes from the class name.
        assertEquals(List.of(ITEM, "CREATE TABLE `note_line` (\n  `code` VARCHAR(255) NOT NULL,\n  `line` INT NOT NULL,\n"
            + "  PRIMARY KEY (`code`, `line`)\n);"), ddl);
        assertEquals(ddl, items);
        assertEquals(ddl, batch);
    }

    @Test
    void ddlFromPackageInDirectoryAndJar() throws Exception {
        // The entity package holds Item and NoteLine, giving two statements.
        assertEquals(2, Codegen.of(new MysqlDialect()).ddl("org.jalrovia.sql.codegen.entity").size());
        Path dir = Files.createTempDirectory("codegen+");
        Path source = Files.createDirectories(dir.resolve("jarred")).resolve("Boxed.java");
        Files.writeString(source, "package jarred;\n@org.jalrovia.sql.annotation.Table(generateTable = false)\npublic class Boxed { String name; }\n");
        // -proc:none stops annotation processors from running in this compile, so only Boxed.class
        // is written next to the source.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none", "-cp", System.getProperty("java.class.path"), source.toString()));
        Path jar = dir.resolve("boxed.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("jarred/"));
            out.putNextEntry(new JarEntry("jarred/Boxed.class"));
            out.write(Files.readAllBytes(dir.resolve("jarred/Boxed.class")));
        }
        // The context loader is swapped for each URL and restored in finally, so the scan of
        // jarred can only find the class through that loader and later code keeps the original
        // one.
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        for (URL url : List.of(dir.toUri().toURL(), jar.toUri().toURL())) {
            try (URLClassLoader loader = new URLClassLoader(new URL[]{url}, previous)) {
                Thread.currentThread().setContextClassLoader(loader);
                assertEquals(List.of("CREATE TABLE `boxed` (\n  `name` VARCHAR(255)\n);"), Codegen.of(new MysqlDialect()).ddl("jarred"));
            } finally {
                Thread.currentThread().setContextClassLoader(previous);
            }
        }
    }

    @Test
    void executeThenCompareWithLiveDatabase() throws Exception {
        TestDb.execute("DROP TABLE IF EXISTS cg_item", "DROP TABLE IF EXISTS cg_bits");
        // The drops above make both tables absent, so this creates them fresh.
        Codegen.of(FACTORY).execute(true).ddl(Item.class, Bits.class);
        // An empty comparison shows the tables just created match their classes.
        assertEquals(List.of(), Codegen.of(FACTORY).compare(Item.class, Bits.class));
        // With execute(true) these three ALTER statements are also run, which is why the next
        // compare of ItemV2 is empty.
        assertEquals(List.of("ALTER TABLE `cg_item` MODIFY COLUMN `code` VARCHAR(60) NOT NULL",
                "ALTER TABLE `cg_item` MODIFY COLUMN `active` TINYINT(1) NOT NULL",
                "ALTER TABLE `cg_item` ADD COLUMN `color` INT"),
            Codegen.of(FACTORY).execute(true).compare(ItemV2.class));
        assertEquals(List.of(), Codegen.of(FACTORY).compare(ItemV2.class));
        // Without execute the CREATE is only reported; statements from compare carry no trailing
        // semicolon, unlike the strings returned by ddl.
        assertEquals(List.of("CREATE TABLE `cg_missing` (\n  `name` VARCHAR(255)\n)"), Codegen.of(FACTORY).compare(Missing.class));
    }

    @Test
    void missingDialectOrConnectionFactory() {
        // Codegen.of() has neither dialect nor factory: ddl fails on the missing dialect, compare
        // on the missing factory.
        assertEquals("missing Dialect", assertThrows(HcException.class, () -> Codegen.of().ddl(Item.class)).getMessage());
        assertEquals("missing connectionFactory",
            assertThrows(HcException.class, () -> Codegen.of(new MysqlDialect()).compare(Item.class)).getMessage());
    }
}
