/*
 * Runs Statements over JDBC. sql wraps one statement in Sql, whose update methods and whose Query
 * reads all go through the private execute. execute translates the statement with the dialect,
 * takes a connection, prepares the statement and binds its parameters, runs the statement-specific
 * Work, then releases the connection in a finally block. transaction brackets a Supplier between
 * begin and commit or rollback on the connection factory. The Configuration's listeners see each
 * step in order: translate, start, connection, execute, success or exception, and finish.
 */
package org.jalrovia.sql.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jalrovia.sql.configuration.Configuration;
import org.jalrovia.sql.connection.ConnectionFactory;
import org.jalrovia.sql.dialect.Dialect;
import org.jalrovia.sql.dsl.statement.Statement;
import org.jalrovia.sql.dsl.support.SqlBuilder;
import org.jalrovia.sql.exception.HcSQLException;
import org.jalrovia.sql.jdbc.support.RowMapperCachingHolder;
import org.jalrovia.sql.listener.Listener;
import org.jalrovia.sql.mapper.RowMapper;
import org.jalrovia.sql.support.ColumnMeta;

/**
 * Runs statements: each takes a connection from the factory (the transaction's, inside one),
 * binds its values as parameters, fires the listeners and releases the connection.
 */
public class Jdbc {
    private final ConnectionFactory connectionFactory;
    private final Configuration configuration;
    /**
     * Resolved once in the constructor from the connection factory; every statement this Jdbc runs
     * is translated with it.
     */
    private final Dialect dialect;

    public Jdbc(ConnectionFactory connectionFactory, Configuration configuration) {
        this.connectionFactory = connectionFactory;
        this.configuration = configuration;
        this.dialect = Dialect.of(connectionFactory);
    }

    public Sql sql(Statement statement) {
        return new Sql(statement);
    }

    /**
     * Runs the work in a transaction: commits when it returns or throws anything that is not a
     * rollbackException, rolls back when it throws one.
     */
    public <T> T transaction(Integer isolation, Class<? extends Throwable> rollbackException, Supplier<T> work) {
        // Fires before begin, so if begin throws, this event has no matching onTransactionFinish.
        configuration.listen(l -> l.onTransaction(isolation, rollbackException));
        connectionFactory.begin(isolation);
        T result;
        try {
            result = work.get();
        } catch (RuntimeException | Error e) {
            boolean rollback = rollbackException.isInstance(e);
            if (rollback) {
                connectionFactory.rollback();
            } else {
                connectionFactory.commit();
            }
            // The rollback flag handed to the listeners is true only on the rollback path; normal
            // completion below always reports false.
            configuration.listen(l -> l.onTransactionFinish(isolation, rollbackException, rollback));
            throw e;
        }
        connectionFactory.commit();
        configuration.listen(l -> l.onTransactionFinish(isolation, rollbackException, false));
        return result;
    }

    /**
     * The statement-specific step, run on an already bound PreparedStatement; any SQLException it
     * throws is translated by execute.
     */
    private interface Work<T> {
        T run(PreparedStatement statement) throws SQLException;
    }

    private <T> T execute(Statement statement, Listener.Type type, Work<T> work) {
        configuration.listen(l -> l.onTranslate(statement));
        // Translation runs before the try, so if it throws, no connection is taken and neither
        // onExecuteException nor onFinish fires.
        SqlBuilder translated = dialect.translateStatement(statement, configuration.namingStrategy());
        String sql = translated.sql();
        List<Object> params = translated.params();
        configuration.listen(l -> l.onTranslateFinish(statement, sql, params));
        configuration.listen(l -> l.onStart(sql, params));
        boolean success = false;
        Connection connection = null;
        try {
            connection = connectionFactory.get();
            // connection is reassigned and so cannot be captured by a lambda; got is the
            // effectively final copy the listener needs.
            Connection got = connection;
            configuration.listen(l -> l.onGetConnection(sql, params, got));
            // Only UPDATE_WITH_GENERATED asks the driver for generated keys; keys later reads them
            // from this same statement.
            try (PreparedStatement prepared = type == Listener.Type.UPDATE_WITH_GENERATED
                ? connection.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS) : connection.prepareStatement(sql)) {
                // A zero or negative fetchSize or maxRows leaves the driver's default in place.
                if (configuration.fetchSize() > 0) {
                    prepared.setFetchSize(configuration.fetchSize());
                }
                if (configuration.maxRows() > 0) {
                    prepared.setMaxRows(configuration.maxRows());
                }
                // Worked example of the rounding: 1.2 s becomes 2.199999999 s and truncates to 2;
                // exactly 3 s stays 3; 1 ms becomes 1.
                if (configuration.queryTimeout() != null) {
                    // Rounded up to whole seconds, since 0 would mean no limit.
                    prepared.setQueryTimeout((int) configuration.queryTimeout().plusNanos(999_999_999).toSeconds());
                }
                // JDBC parameters are 1-based, so list index 0 binds parameter 1. Each value goes
                // through writeValue, so ColumnMappers, Instant, enums and serialized objects are
                // written the same way they are read.
                for (int i = 0; i < params.size(); i++) {
                    RowMapperCachingHolder.writeValue(prepared, i + 1, params.get(i), configuration);
                }
                configuration.listen(l -> l.onExecute(sql, params, type));
                T result = work.run(prepared);
                configuration.listen(l -> l.onExecuteSuccess(sql, params, type));
                // Feeds the onFinish call in the finally block; it becomes true only after the
                // work and the success listener have both returned.
                success = true;
                return result;
            }
        } catch (SQLException | RuntimeException e) {
            configuration.listen(l -> l.onExecuteException(sql, params, e));
            if (e instanceof SQLException sqlException) {
                throw configuration.exceptionTranslator() != null
                    ? configuration.exceptionTranslator().translate(sql, params, sqlException) : new HcSQLException(sqlException);
            }
            // The multi-catch admits only these two types, so anything that is not a SQLException
            // is a RuntimeException.
            throw (RuntimeException) e;
        } finally {
            // connection stays null when connectionFactory.get throws; then there is nothing to
            // release.
            if (connection != null) {
                connectionFactory.release(connection);
            }
            boolean finished = success;
            configuration.listen(l -> l.onFinish(sql, params, finished));
        }
    }

    /**
     * Reads column 1 of each generated-key row, asking getObject for the boxed key class, so
     * int.class requests Integer. The list is empty when the driver returns no key rows.
     */
    private static <K> List<K> keys(PreparedStatement statement, Class<K> keyClass) throws SQLException {
        List<K> keys = new ArrayList<>();
        try (ResultSet resultSet = statement.getGeneratedKeys()) {
            while (resultSet.next()) {
                // noinspection unchecked
                keys.add((K) resultSet.getObject(1, RowMapperCachingHolder.wrap(keyClass)));
            }
        }
        return keys;
    }

    /**
     * One statement, run as an update or a query.
     */
    public class Sql {
        private final Statement statement;

        private Sql(Statement statement) {
            this.statement = statement;
        }

        /**
         * The number of rows touched.
         */
        public int update() {
            return execute(statement, Listener.Type.UPDATE, prepared -> prepared.executeUpdate());
        }

        /**
         * Hands the generated key, converted to the key class, to the consumer.
         */
        public <K> int update(Class<K> keyClass, Consumer<K> keyConsumer) {
            // Reuses the batch path and passes on only the first key; the consumer is not called
            // when no key was generated. The return value is still the row count.
            return updateBatchKey(keyClass, keys -> {
                if (!keys.isEmpty()) {
                    keyConsumer.accept(keys.get(0));
                }
            });
        }

        /**
         * Hands every generated key of a multi-row INSERT, in row order, to the consumer.
         */
        public <K> int updateBatchKey(Class<K> keyClass, Consumer<List<K>> keysConsumer) {
            return execute(statement, Listener.Type.UPDATE_WITH_GENERATED, prepared -> {
                // Keys must be read here, before the work returns, because try-with-resources in
                // execute then closes the PreparedStatement.
                int count = prepared.executeUpdate();
                keysConsumer.accept(keys(prepared, keyClass));
                return count;
            });
        }

        public <R> Query<R> query(Class<R> resultClass) {
            // The result class is resolved to the RowMapper cached for it in
            // RowMapperCachingHolder.
            return query(RowMapperCachingHolder.<R>get(resultClass));
        }

        public <R> Query<R> query(RowMapper<R> rowMapper) {
            // Nothing runs yet; the statement executes only when first, optional or collection is
            // called.
            return new Query<>(statement, rowMapper);
        }
    }

    /**
     * The rows of a query, mapped by a RowMapper.
     */
    public class Query<R> {
        private final Statement statement;
        private final RowMapper<R> rowMapper;

        private Query(Statement statement, RowMapper<R> rowMapper) {
            this.statement = statement;
            this.rowMapper = rowMapper;
        }

        /**
         * The first row, or null when there is none.
         */
        public R first() {
            // Mapping stops after one row, but the SQL itself is not limited here; only a
            // configured maxRows limits what the driver fetches.
            List<R> rows = read(new ArrayList<>(1), true);
            return rows.isEmpty() ? null : rows.get(0);
        }

        public Optional<R> optional() {
            // Empty both when there are no rows and when the mapper returns null for the first
            // row.
            return Optional.ofNullable(first());
        }

        /**
         * Adds every row to the collection and returns it.
         */
        public <C extends Collection<R>> C collection(C collection) {
            // Rows are appended to the caller's collection, which is also the one returned; a Set
            // drops duplicates by its own equality.
            return read(collection, false);
        }

        private <C extends Collection<R>> C read(C collection, boolean firstOnly) {
            return execute(statement, Listener.Type.QUERY, prepared -> {
                try (ResultSet resultSet = prepared.executeQuery()) {
                    ResultSetMetaData metaData = resultSet.getMetaData();
                    List<ColumnMeta.Column> columns = new ArrayList<>();
                    // Metadata columns are 1-based. The label is kept only when it differs from
                    // the name, as with an alias; otherwise null is passed. The column map is
                    // built once per result set and shared by every row.
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        String name = metaData.getColumnName(i);
                        String label = metaData.getColumnLabel(i);
                        columns.add(new ColumnMeta.Column(name, label.equals(name) ? null : label, metaData.getTableName(i), i));
                    }
                    ColumnMeta columnMeta = new ColumnMeta(columns, configuration.namingStrategy());
                    while (resultSet.next()) {
                        // Each row is mapped starting at column index 1; value types read only
                        // that column.
                        collection.add(rowMapper.map(resultSet, 1, columnMeta, configuration));
                        if (firstOnly) {
                            break;
                        }
                    }
                }
                return collection;
            });
        }
    }
}
