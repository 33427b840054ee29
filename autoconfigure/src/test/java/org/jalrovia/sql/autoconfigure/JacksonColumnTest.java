/*
 * Checks that, with a Jackson serialization column mapper configured, list and object fields of an
 * entity are written to TEXT columns as JSON and read back as typed values. The test recreates
 * json_doc, inserts one row through the DSL, then reads it three ways: one column as a plain
 * String, the whole row as Doc, and one column as List<Long> through a parameterized type.
 */
package org.jalrovia.sql.autoconfigure;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.jalrovia.sql.annotation.Table;
import org.jalrovia.sql.configuration.Configuration;
import org.jalrovia.sql.TestDb;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dsl.Dsl;
import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.jdbc.Jdbc;
import org.jalrovia.sql.jdbc.support.RowMapperCachingHolder;
import org.jalrovia.util.ReflectUtil;
import org.junit.jupiter.api.Test;

public class JacksonColumnTest {
    public static class Item {
        public String name;
        public int count;
    }

    @Table("json_doc")
    public static class Doc {
        List<Item> items;
        Item main;
        List<Long> ids;
    }

    @Test
    void jsonColumnsThroughJdbc() throws SQLException {
        ConnectionFactory factory = TestDb.factory();
        TestDb.execute("DROP TABLE IF EXISTS json_doc", "CREATE TABLE json_doc (items TEXT, main TEXT, ids TEXT)");
        Configuration configuration = new Configuration();
        // Every JSON write and read below goes through this mapper; the expected text in the first
        // assertion is its output for Item, with name before count.
        configuration.serializationColumnMapper(new JacksonSerializationColumnMapper(new ObjectMapper()));
        Jdbc jdbc = new Jdbc(factory, configuration);

        Item item = new Item();
        item.name = "pen";
        item.count = 2;
        jdbc.sql(Dsl.INSERT_INTO(Doc.class, List.of(Column.of("items"), Column.of("main"), Column.of("ids")))
            .VALUES(List.of(List.of(item), item, List.of(1L, 2L)))).update();

        // Reading main as a String returns the stored JSON text, which shows the object was
        // serialized into the column.
        assertEquals("{\"name\":\"pen\",\"count\":2}", jdbc.sql(Dsl.SELECT("main").FROM(Doc.class)).query(String.class).first());
        Doc doc = jdbc.sql(Dsl.SELECT(Doc.class).FROM(Doc.class)).query(Doc.class).first();
        assertEquals("pen", doc.items.get(0).name);
        assertEquals(2, doc.main.count);
        assertEquals(List.of(1L, 2L), doc.ids);
        // The element type Long survives only because a parameterized type is built; List.class
        // alone carries no element type after erasure.
        List<Long> ids = jdbc.sql(Dsl.SELECT("ids").FROM(Doc.class))
            .query(RowMapperCachingHolder.<List<Long>>get(ReflectUtil.parameterizedType(List.class, Long.class))).first();
        assertEquals(List.of(1L, 2L), ids);
    }
}
