/*
 * Turns entity classes into SQL DDL through a Dialect and NamingStrategy, either as plain CREATE
 * TABLE statements or as the differences between entity definitions and the tables read over JDBC.
 * Each statement goes to itemConsumer, and the whole list goes to consumer, which executeConsumer
 * can supply to run it on a database connection. A Dialect is required before ddl or compare, and
 * compare also needs connectionFactory. Setting connectionFactory fills in the dialect only when
 * none is set yet, so a later dialect call overrides the derived one.
 */
package org.jalrovia.sql.codegen;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.jalrovia.exception.HcException;
import org.jalrovia.sql.annotation.Table;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dialect.Dialect;
import org.jalrovia.sql.dsl.ddl.definition.TableDef;
import org.jalrovia.sql.dsl.ddl.statement.CreateTable;
import org.jalrovia.sql.naming.NamingStrategy;
import org.jalrovia.util.ReflectUtil;

/**
 * 代码生成,简单的DDL
 **/
public class Codegen {
    private static final Logger LOGGER = Logger.getLogger(Codegen.class.getName());
    /**
     * Filter applied to package scans, so only classes carrying Table produce statements.
     */
    private static final Predicate<Class<?>> IS_TABLE = clazz -> clazz.isAnnotationPresent(Table.class);
    private Dialect dialect;
    private ConnectionFactory connectionFactory;
    /**
     * Starts with the default and can't become null, because the setter ignores null.
     */
    private NamingStrategy namingStrategy = new NamingStrategy.Default();
    private Consumer<String> itemConsumer;
    private BiConsumer<Codegen, List<String>> consumer;

    private Codegen() {
    }


    public static Codegen of(Dialect dialect) {
        return new Codegen().dialect(dialect);
    }

    public static Codegen of() {
        return new Codegen();
    }

    public static Codegen of(ConnectionFactory connectionFactory) {
        return new Codegen().connectionFactory(connectionFactory);
    }

    /**
     * Runs each statement on its own Statement from one shared connection. An SQLException is
     * logged and the loop moves on, so one failing statement doesn't stop the rest. Any other
     * exception is rethrown as HcException carrying only its message, and the connection is
     * released in every case.
     */
    public static BiConsumer<Codegen, List<String>> executeConsumer() {
        return (codegen, list) -> {
            if (codegen.connectionFactory == null) {
                throw new HcException("missing connectionFactory");
            }
            Connection connection = null;
            try {
                connection = codegen.connectionFactory.get();
                List<String> successList = new ArrayList<>();
                List<String> failList = new ArrayList<>();
                for (String sql : list) {
                    try (Statement statement = connection.createStatement()) {
                        statement.executeUpdate(sql);
                        successList.add(sql);
                    } catch (SQLException e) {
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));
                        LOGGER.severe(sw::toString);
                        failList.add(sql);
                    }
                }
                if (!successList.isEmpty()) {
                    LOGGER.info("execute success sql:\n" + String.join(";\n", successList));
                }
                if (!failList.isEmpty()) {
                    LOGGER.severe("execute fail sql:\n" + String.join(";\n", failList));
                }
            } catch (Exception e) {
                throw new HcException("execute failed: " + e.getMessage());
            } finally {
                codegen.connectionFactory.release(connection);
            }
        };
    }

    /**
     * 指定数据库方言
     */
    public Codegen dialect(Dialect dialect) {
        this.dialect = dialect;
        return this;
    }

    /**
     * 设置命名规则
     */
    public Codegen namingStrategy(NamingStrategy namingStrategy) {
        if (namingStrategy != null) this.namingStrategy = namingStrategy;
        return this;
    }

    public Codegen connectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
        // Derives the dialect from the factory only when none was given, so
        // of(dialect).connectionFactory(f) keeps the explicit dialect.
        if (dialect == null) {
            dialect = Dialect.of(connectionFactory);
        }
        return this;
    }

    /**
     * 每生成一条消费一次
     */
    public Codegen itemConsumer(Consumer<String> itemConsumer) {
        this.itemConsumer = itemConsumer;
        return this;
    }

    /**
     * 每次调用接口消费一次
     */
    public Codegen consumer(BiConsumer<Codegen, List<String>> consumer) {
        this.consumer = consumer;
        return this;
    }

    /**
     * 创建时是否执行
     */
    public Codegen execute(boolean execute) {
        // execute(true) replaces any consumer set earlier; execute(false) leaves the current
        // consumer as it is rather than clearing it.
        if (execute) {
            consumer = executeConsumer();
        }
        return this;
    }

    /**
     * Needs a dialect; the statement gets a trailing semicolon and is handed to itemConsumer as
     * soon as it is built, before the list is complete.
     */
    private String doDdl(Class<?> clazz) {
        if (dialect == null) {
            throw new HcException("missing Dialect");
        }
        TableDef tableDef = dialect.ddl().parseTableDefByEntity(clazz, namingStrategy);
        String sql = dialect.translateStatement(CreateTable.of(tableDef), namingStrategy).sql();
        sql += ";";
        if (itemConsumer != null) {
            itemConsumer.accept(sql);
        }
        return sql;
    }

    /**
     * 生成Class模型
     */
    public List<String> ddl(Class<?>... classes) {
        // distinct drops repeated class arguments, so ddl(Foo, Foo, Bar) yields two statements in
        // argument order. The returned list is unmodifiable.
        List<String> list = Stream.of(classes).distinct().map(this::doDdl).toList();
        if (consumer != null) {
            consumer.accept(this, list);
        }
        return list;
    }

    /**
     * 扫描包下的模型
     */
    public List<String> ddl(String... packages) {
        // The set removes classes found by overlapping packages, but its iteration order, and so
        // the statement order, is unspecified.
        Set<Class<?>> classes = new HashSet<>();
        for (String pkg : packages) {
            classes.addAll(ReflectUtil.scanClass(pkg, IS_TABLE));
        }
        List<String> list = classes.stream().map(this::doDdl).toList();
        if (consumer != null) {
            consumer.accept(this, list);
        }
        return list;
    }

    /**
     * 比较差异
     */
    public List<String> compare(Class<?>... classes) {
        // Set.of rejects repeated or null classes with an exception, unlike ddl, which silently
        // deduplicates.
        return compare(Set.of(classes));
    }

    private List<String> compare(Collection<Class<?>> classes) {
        if (dialect == null) {
            throw new HcException("missing Dialect");
        }
        if (connectionFactory == null) {
            throw new HcException("missing connectionFactory");
        }
        // Unlike doDdl, these statements get no trailing semicolon, and itemConsumer sees them
        // only after every diff has been computed.
        List<TableDef> javaList = classes.stream()
                .map(clazz -> dialect.ddl().parseTableDefByEntity(clazz, namingStrategy))
                .toList();
        // Reads every table from the database once and reuses that list for each entity.
        List<TableDef> dbList = dialect.ddl().parseTableDefByJdbc(connectionFactory);
        List<String> result = new ArrayList<>();
        javaList.forEach(javaDef -> result.addAll(compare(javaDef, dbList)));
        if (itemConsumer != null) {
            result.forEach(itemConsumer);
        }
        if (consumer != null) {
            consumer.accept(this, result);
        }
        return result;
    }

    /**
     * 比较包下的类和数据库差异
     */
    public List<String> compare(String... packages) {
        Set<Class<?>> set = new HashSet<>();
        for (String pkg : packages) {
            set.addAll(ReflectUtil.scanClass(pkg, IS_TABLE));
        }
        return compare(set);
    }

    private List<String> compare(TableDef javaDef, List<TableDef> dbList) {
        // Matches by exact, case-sensitive name. An entity with no matching table gets a full
        // CREATE TABLE, while database tables with no entity produce nothing.
        TableDef db = dbList.stream().filter(i -> i.name().equals(javaDef.name())).findFirst().orElse(null);
        if (db == null) {
            return Collections.singletonList(dialect.translateStatement(CreateTable.of(javaDef), namingStrategy).sql());
        }
        // The dialect's diff gives statements that are each translated into SQL, so a table that
        // already matches its entity yields an empty list.
        return dialect.ddl().compare(javaDef, db).stream()
                .map(statement -> dialect.translateStatement(statement, namingStrategy).sql())
                .toList();
    }

}
