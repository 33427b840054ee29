/*
 * Turns entity classes and the live MySQL schema into TableDef values and compares them to produce
 * ALTER TABLE statements. parseTableDefByEntity builds columns from the class's cached TableInfo,
 * with types from columnDef and type. parseTableDefByJdbc reads every column of the connection's
 * current database from information_schema. compare walks the entity's columns and looks each one
 * up in the database TableDef by name, ignoring case. A column that exists only in the database
 * yields no statement.
 */
package org.jalrovia.sql.dialect;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jalrovia.sql.annotation.Column;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dsl.ddl.definition.ColumnDef;
import org.jalrovia.sql.dsl.ddl.definition.TableDef;
import org.jalrovia.sql.dsl.ddl.statement.AlterTable;
import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.exception.HcSQLException;
import org.jalrovia.sql.jdbc.support.RowMapperCachingHolder;
import org.jalrovia.sql.naming.NamingStrategy;
import org.jalrovia.sql.support.ColumnInfo;
import org.jalrovia.sql.support.TableInfo;
import org.jalrovia.sql.support.TableInfoCachingHolder;

/**
 * MySQL DDL: column types from Java types or @Column.jdbcType, tables read from
 * information_schema, and ADD COLUMN / MODIFY COLUMN for what differs.
 */
public class MysqlDdl implements Dialect.Ddl {
    /**
     * Lookup table for columnDef. Keys match by exact class, so a subclass such as
     * java.sql.Timestamp is not found here and falls through to the defaults in columnDef.
     */
    private static final Map<Class<?>, JDBCType> TYPES = Map.ofEntries(
        Map.entry(String.class, JDBCType.VARCHAR), Map.entry(Integer.class, JDBCType.INTEGER), Map.entry(Long.class, JDBCType.BIGINT),
        Map.entry(Short.class, JDBCType.SMALLINT), Map.entry(Byte.class, JDBCType.TINYINT), Map.entry(Boolean.class, JDBCType.BOOLEAN),
        Map.entry(Double.class, JDBCType.DOUBLE), Map.entry(Float.class, JDBCType.FLOAT), Map.entry(BigDecimal.class, JDBCType.DECIMAL),
        Map.entry(LocalDate.class, JDBCType.DATE), Map.entry(LocalTime.class, JDBCType.TIME), Map.entry(LocalDateTime.class, JDBCType.TIMESTAMP),
        Map.entry(Instant.class, JDBCType.TIMESTAMP), Map.entry(java.util.Date.class, JDBCType.TIMESTAMP), Map.entry(byte[].class, JDBCType.BLOB));

    @Override
    public TableDef parseTableDefByEntity(Class<?> clazz, NamingStrategy namingStrategy) {
        // The table name goes through SqlBuilder.tableName and the key names through
        // SqlBuilder.columnName, so DDL names follow the same rules as rendered DML.
        TableInfo info = TableInfoCachingHolder.get(clazz);
        List<ColumnDef> columns = info.columns().stream().map(c -> columnDef(c, namingStrategy)).toList();
        List<String> primaryKeys = info.pks().stream().map(pk -> SqlBuilder.columnName(pk.columnInfo(), namingStrategy)).toList();
        // Without a table annotation the comment is empty, and ColumnDef.comment then writes no
        // COMMENT clause.
        String comment = info.anno() == null ? "" : info.anno().comment();
        return new TableDef(info.database(), SqlBuilder.tableName(info, namingStrategy), comment, columns, primaryKeys);
    }

    private static ColumnDef columnDef(ColumnInfo column, NamingStrategy namingStrategy) {
        Column anno = column.colAnno();
        Class<?> javaType = RowMapperCachingHolder.wrap(column.field().getType());
        // A jdbcType on @Column wins unless it is JDBCType.NULL. Otherwise the class table
        // decides, with enums falling back to VARCHAR and any other unlisted type to LONGVARCHAR,
        // which becomes TEXT. Example: an unannotated String field gives VARCHAR, which renders as
        // VARCHAR(255).
        JDBCType jdbcType = anno != null && anno.jdbcType() != JDBCType.NULL ? anno.jdbcType()
            : TYPES.getOrDefault(javaType, javaType.isEnum() ? JDBCType.VARCHAR : JDBCType.LONGVARCHAR);
        // A length and scale of -1 make type pick its defaults.
        String type = type(jdbcType, anno == null ? -1 : anno.length(), anno == null ? -1 : anno.scale());
        String name = SqlBuilder.columnName(column, namingStrategy);
        // Without @Column the column is signed, nullable, not unique and not auto-increment, with
        // an empty default, comment and definition.
        if (anno == null) {
            return new ColumnDef(name, type, false, true, false, false, "", "", "");
        }
        // A primary key column is NOT NULL, whatever nullable says.
        return new ColumnDef(name, type, anno.unsigned(), anno.nullable() && !anno.primaryKey(), anno.unique(), anno.autoIncrement(),
            anno.defaultValue(), anno.comment(), anno.definition());
    }

    /**
     * Builds MySQL type text from a JDBC type. A length or scale of zero or less selects the
     * default. Types not listed render their JDBCType name, such as BIGINT or DATE.
     */
    private static String type(JDBCType jdbcType, int length, int scale) {
        return switch (jdbcType) {
            case VARCHAR, NVARCHAR -> "VARCHAR(" + (length > 0 ? length : 255) + ")";
            case CHAR, NCHAR -> "CHAR(" + (length > 0 ? length : 1) + ")";
            // Length is the precision and a negative scale is clamped to 0. Example: DECIMAL with
            // length 0 and scale -1 gives DECIMAL(10,0), and with length 12 and scale 2 gives
            // DECIMAL(12,2).
            case DECIMAL, NUMERIC -> "DECIMAL(" + (length > 0 ? length : 10) + "," + Math.max(scale, 0) + ")";
            case INTEGER -> "INT";
            case BOOLEAN -> "TINYINT(1)";
            case TIMESTAMP -> "DATETIME";
            case REAL -> "FLOAT";
            case LONGVARCHAR, LONGNVARCHAR, CLOB, NCLOB -> "TEXT";
            case LONGVARBINARY -> "BLOB";
            // Example: BIT with length 8 gives BIT(8), and BINARY with no length gives BINARY(1).
            case BINARY, BIT -> jdbcType.getName() + "(" + (length > 0 ? length : 1) + ")";
            case VARBINARY -> "VARBINARY(" + (length > 0 ? length : 255) + ")";
            default -> jdbcType.getName();
        };
    }

    @Override
    public List<TableDef> parseTableDefByJdbc(ConnectionFactory connectionFactory) {
        // The connection is handed back in the finally block, whether the query succeeds or
        // throws.
        Connection connection = connectionFactory.get();
        Map<String, List<ColumnDef>> columns = new LinkedHashMap<>();
        Map<String, List<String>> primaryKeys = new LinkedHashMap<>();
        // Rows come ordered by table name, then column position. Each table's ColumnDef list
        // therefore keeps the table's column order, and the LinkedHashMap keeps tables in name
        // order.
        try (ResultSet rs = connection.createStatement().executeQuery("SELECT TABLE_NAME, COLUMN_NAME, COLUMN_TYPE, IS_NULLABLE, COLUMN_KEY,"
            + " EXTRA, COLUMN_DEFAULT, COLUMN_COMMENT FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE()"
            + " ORDER BY TABLE_NAME, ORDINAL_POSITION")) {
            while (rs.next()) {
                String table = rs.getString(1);
                // COLUMN_TYPE is upper-cased to match the upper-case text that type() produces.
                // UNSIGNED and ZEROFILL are then stripped from the type, and unsigned is kept as a
                // flag instead. Example: int(10) unsigned gives type INT(10) with unsigned true.
                String type = rs.getString(3).toUpperCase();
                String key = rs.getString(5);
                // Unique comes from COLUMN_KEY UNI and auto-increment from EXTRA. The definition
                // is empty, so these columns render from their parts.
                columns.computeIfAbsent(table, t -> new ArrayList<>()).add(new ColumnDef(rs.getString(2), type.replace(" UNSIGNED", "").replace(" ZEROFILL", ""),
                    type.contains(" UNSIGNED"), "YES".equals(rs.getString(4)), "UNI".equals(key), rs.getString(6).contains("auto_increment"),
                    rs.getString(7), rs.getString(8), ""));
                // Each PRI column is appended in ordinal order, so a composite key keeps its
                // column order.
                if ("PRI".equals(key)) {
                    primaryKeys.computeIfAbsent(table, t -> new ArrayList<>()).add(rs.getString(2));
                }
            }
        } catch (SQLException e) {
            // SQLException is rethrown wrapped in the unchecked HcSQLException.
            throw new HcSQLException(e);
        } finally {
            connectionFactory.release(connection);
        }
        // The database and comment are empty, so CreateTable.name writes no database prefix. A
        // table with no PRI column gets an empty key list.
        return columns.entrySet().stream()
            .map(e -> new TableDef("", e.getKey(), "", e.getValue(), primaryKeys.getOrDefault(e.getKey(), List.of()))).toList();
    }

    @Override
    public List<Statement> compare(TableDef entity, TableDef database) {
        List<Statement> statements = new ArrayList<>();
        for (ColumnDef column : entity.columns()) {
            // Columns are matched by name, ignoring case, and the first match wins.
            ColumnDef existing = database.columns().stream().filter(c -> c.name().equalsIgnoreCase(column.name())).findFirst().orElse(null);
            // A column missing from the database is added with its full definition, including
            // UNIQUE.
            if (existing == null) {
                statements.add(new AlterTable(entity, AlterTable.Action.ADD_COLUMN, column));
            } else if (column.definition().isEmpty() && (!comparable(column.type()).equals(comparable(existing.type()))
                || column.unsigned() != existing.unsigned() || column.nullable() != existing.nullable())) {
                // MODIFY is issued only when the entity column has no raw definition and its type
                // (ignoring integer display width), unsigned flag or nullable flag differs. A
                // differing default, comment, unique or auto-increment flag alone yields nothing.
                statements.add(new AlterTable(entity, AlterTable.Action.MODIFY_COLUMN, column));
            }
        }
        return statements;
    }

    /**
     * The type without an integer display width, which the database may add or leave out.
     */
    private static String comparable(String type) {
        // Only a leading integer type with a width is rewritten. Example: INT(11) becomes INT and
        // TINYINT(1) becomes TINYINT, so BOOLEAN's TINYINT(1) equals a database TINYINT, while
        // DECIMAL(10,2) is left as it is.
        return type.toUpperCase().replaceAll("^(TINYINT|SMALLINT|MEDIUMINT|INT|BIGINT)\\(\\d+\\)", "$1");
    }
}
