/*
 * Builds, for each query object class, a function that turns the object's non-null fields into a
 * list of SQL conditions, and caches it per class. Each field name is split on "_": the part
 * before the first underscore names the column and a second part, if present, picks the operator.
 * Ref or QueryRef annotations can swap in a table and a column name. The function rereads the
 * field values on each call, so one cached function serves every instance of the class.
 */
package org.jalrovia.sql.dao.support;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.logging.Logger;

import org.jalrovia.sql.annotation.QueryRef;
import org.jalrovia.sql.annotation.Ref;
import org.jalrovia.sql.dsl.column.Column;
import org.jalrovia.sql.dsl.condition.Condition;
import org.jalrovia.sql.dsl.table.Table;
import org.jalrovia.util.ReflectUtil;

/**
 * 查询条件缓存
 */
public class QueryObjCachingHolder {
    private static final Logger LOGGER = Logger.getLogger(QueryObjCachingHolder.class.getName());
    /**
     * Keyed by the query object's class; each entry is built once by generate and reused for every
     * later object of that class.
     */
    private static final Map<Class<?>, Function<Object, List<Condition>>> CACHE = new ConcurrentHashMap<>();

    private QueryObjCachingHolder() {
    }

    /**
     * Generating an entry only creates a lambda; fields are listed and read when the returned
     * function is applied.
     */
    public static synchronized Function<Object, List<Condition>> get(Class<?> clazz) {
        return CACHE.computeIfAbsent(clazz, QueryObjCachingHolder::generate);
    }

    /**
     * Normalises a value into an array: collections and arrays pass through, a String is split on
     * commas ("1,5" gives ["1", "5"]), and anything else becomes a one-element array.
     */
    private static Object[] toArray(Object val) {
        if (val instanceof Collection<?> collection) {
            return collection.toArray();
        }
        if (val instanceof Object[] array) {
            return array;
        }
        if (val instanceof String str) {
            return str.split(",");
        }
        return new Object[]{val};
    }

    /**
     * Same normalisation as toArray but as a collection, used for IN and NOT IN; "a,b" gives ["a",
     * "b"] and a lone value gives a one-element list.
     */
    private static Collection<?> toCollection(Object val) {
        if (val instanceof Collection<?> collection) {
            return collection;
        }
        if (val instanceof Object[] array) {
            return Arrays.asList(array);
        }
        if (val instanceof String str) {
            return List.of(str.split(","));
        }
        return List.of(val);
    }

    /**
     * Returns null unless there are exactly two Serializable elements; "1,5" yields {"1", "5"},
     * while "1,5,9" or a single number yields null and the caller adds no condition.
     */
    private static Serializable[] toBetweenArray(Object val) {
        Object[] array = toArray(val);
        if (array.length == 2 && array[0] instanceof Serializable s1 && array[1] instanceof Serializable s2) {
            return new Serializable[]{s1, s2};
        }
        return null;
    }

    private static Function<Object, List<Condition>> generate(Class<?> clazz) {
        return object -> {
            List<Condition> conditions = new ArrayList<>();
            // Fetched on every call, so the field list is not cached with the function.
            List<Field> fields = ReflectUtil.getAllFieldsNotStaticOrTransient(clazz);
            for (Field field : fields) {
                field.setAccessible(true);
                Object val = null;
                try {
                    val = field.get(object);
                } catch (IllegalAccessException e) {
                    // When the read fails, val stays null and the null check below skips the
                    // field.
                    LOGGER.warning("can not read value,field:" + field.getName() + " of class " + clazz.getName());
                }
                // An unset field adds no condition; this also holds for the NULL and NOTNULL
                // suffixes, which fire only when the field holds some non-null value.
                if (val == null) {
                    continue;
                }
                // "age_GT" gives ["age", "GT"], a GT condition on age; a name with no underscore
                // gives EQ; a name such as "a_b_c" gives three parts and matches neither branch
                // below, so it adds nothing.
                String[] arr = field.getName().split("_");
                String columnName = arr[0];
                Table table = null;
                Ref ref = field.getAnnotation(Ref.class);
                // @QueryRef is the query object's own form of @Ref, read by the same rules.
                QueryRef queryRef = field.getAnnotation(QueryRef.class);
                if (ref != null || queryRef != null) {
                    Class<?> refClass = ref != null ? ref.value() : queryRef.value();
                    String refTable = ref != null ? ref.table() : queryRef.table();
                    String refColumn = ref != null ? ref.column() : queryRef.column();
                    // A class given in the annotation takes precedence over a table name; when
                    // neither is set, table stays null and the column is built without a table.
                    if (refClass != Void.TYPE) {
                        table = Table.of(refClass);
                    } else if (!refTable.isBlank()) {
                        table = Table.of(refTable);
                    }
                    // Only the column name is replaced; the operator still comes from the field
                    // name's suffix.
                    if (!refColumn.isBlank()) {
                        columnName = refColumn;
                    }
                }
                Column column = Column.of(table, columnName);
                if (arr.length == 1) {
                    conditions.add(column.EQ(val));
                } else if (arr.length == 2) {
                    String op = arr[1];
                    // Suffix matching is case-sensitive and exact, so "age_gt" or an unknown
                    // suffix falls to default and adds nothing.
                    switch (op) {
                        case "EQ":
                            conditions.add(column.EQ(val));
                            break;
                        case "NE":
                        case "NEQ":
                            conditions.add(column.NE(val));
                            break;
                        case "GT":
                            conditions.add(column.GT(val));
                            break;
                        case "GTE":
                        case "GOE":
                        case "GE":
                            conditions.add(column.GTE(val));
                            break;
                        case "LT":
                            conditions.add(column.LT(val));
                            break;
                        case "LTE":
                        case "LOE":
                        case "LE":
                            conditions.add(column.LTE(val));
                            break;
                        // The field's value is not used here, only the fact that it is non-null.
                        case "ISNULL":
                        case "NULL":
                            conditions.add(column.IS_NULL());
                            break;
                        case "NOTNULL":
                        case "NN":
                            conditions.add(column.IS_NOT_NULL());
                            break;
                        case "IN":
                            conditions.add(column.IN(toCollection(val)));
                            break;
                        case "NOTIN":
                        case "NI":
                            conditions.add(column.NOT_IN(toCollection(val)));
                            break;
                        case "BETWEEN":
                        case "BTW":
                            // A value that is not a pair of Serializable elements drops the
                            // condition without error.
                            Serializable[] array = toBetweenArray(val);
                            if (array != null) {
                                conditions.add(column.BETWEEN_AND(array[0], array[1]));
                            }
                            break;
                        case "NOTBETWEEN":
                        case "NBTW":
                            array = toBetweenArray(val);
                            if (array != null) {
                                conditions.add(column.NOT_BETWEEN_AND(array[0], array[1]));
                            }
                            break;
                        case "LIKE":
                            // LIKE-style operators need a String value; any other type silently
                            // produces no condition.
                            if (val instanceof String str) {
                                conditions.add(column.LIKE_CONTAINS(str));
                            }
                            break;
                        case "SW":
                        case "START":
                        case "STARTWITH":
                            if (val instanceof String str) {
                                conditions.add(column.LIKE_STARTS_WITH(str));
                            }
                            break;
                        case "EW":
                        case "END":
                        case "ENDWITH":
                            if (val instanceof String str) {
                                conditions.add(column.LIKE_ENDS_WITH(str));
                            }
                            break;
                        case "NOTLIKE":
                        case "NLIKE":
                            if (val instanceof String str) {
                                conditions.add(column.NOT_LIKE_CONTAINS(str));
                            }
                            break;
                        case "NOTSW":
                        case "NSW":
                        case "NOTSTARTWITH":
                            if (val instanceof String str) {
                                conditions.add(column.NOT_LIKE_STARTS_WITH(str));
                            }
                            break;
                        case "NOTEW":
                        case "NEW":
                        case "NOTENDWITH":
                            if (val instanceof String str) {
                                conditions.add(column.NOT_LIKE_ENDS_WITH(str));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Conditions come out in the order ReflectUtil returns the fields.
            return conditions;
        };
    }
}
