package org.jalrovia.util;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jalrovia.exception.HcException;
import org.jalrovia.support.LambdaMethod;
import org.jalrovia.support.SerializableFunction;

/**
 * Reflection helpers for entities, getter references and class path scanning.
 */
public class ReflectUtil {
    private ReflectUtil() {
    }

    /**
     * The first class type argument declared on the class or its superclasses, such as the T of a
     * ColumnMapper&lt;T&gt; implementation; null when none is declared.
     */
    public static Class<?> getGenericsClass(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<>(List.of(c.getGenericInterfaces()));
            types.add(c.getGenericSuperclass());
            for (Type type : types) {
                if (type instanceof ParameterizedType pt && pt.getActualTypeArguments()[0] instanceof Class<?> arg) {
                    return arg;
                }
            }
        }
        return null;
    }

    /**
     * The class a getter reference was made on (the first parameter type, not the class that
     * declares the method) and its method, read from its serialized form; null when it is not a
     * method reference that can be read.
     */
    public static LambdaMethod getLambdaMethod(SerializableFunction<?, ?> function) {
        try {
            Method writeReplace = function.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(function);
            String type = lambda.getInstantiatedMethodType();
            String className = type.substring(2, type.indexOf(';')).replace('/', '.');
            return new LambdaMethod(Class.forName(className, false, function.getClass().getClassLoader()), lambda.getImplMethodName());
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /**
     * The field read by a getter (getX, isX) or record accessor (x), searched in the class and its
     * superclasses; null when there is none.
     */
    public static Field getFieldByMethodName(Class<?> clazz, String methodName) {
        String name = methodName;
        if (name.length() > 3 && name.startsWith("get")) {
            name = name.substring(3);
        } else if (name.length() > 2 && name.startsWith("is")) {
            name = name.substring(2);
        }
        String fieldName = name.substring(0, 1).toLowerCase() + name.substring(1);
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(fieldName) || field.getName().equals(methodName)) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The canonical constructor of a record, else the no-argument constructor.
     */
    public static Constructor<?> getEntityConstructor(Class<?> clazz, boolean isRecord) {
        try {
            Constructor<?> constructor = isRecord
                ? clazz.getDeclaredConstructor(Arrays.stream(clazz.getRecordComponents()).map(c -> c.getType()).toArray(Class[]::new))
                : clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            throw new HcException("no usable constructor: " + clazz.getName(), e);
        }
    }

    /**
     * Superclass fields first, without static or transient ones, made accessible. A record gives
     * its components' fields in declaration order.
     */
    public static List<Field> getEntityFields(Class<?> clazz, boolean isRecord) {
        List<Field> fields = new ArrayList<>();
        if (isRecord) {
            try {
                for (var component : clazz.getRecordComponents()) {
                    fields.add(clazz.getDeclaredField(component.getName()));
                }
            } catch (NoSuchFieldException e) {
                throw new HcException(e);
            }
        } else {
            fields = getAllFieldsNotStaticOrTransient(clazz);
        }
        fields.forEach(f -> f.setAccessible(true));
        return fields;
    }

    /**
     * Builds an instance from a map keyed by field name: a record through its constructor (a
     * missing primitive takes its zero value), any other class through its constructor and then
     * its fields.
     */
    public static Function<Map<String, Object>, Object> getInstanceFunction(Constructor<?> constructor, List<Parameter> parameters,
                                                                          List<Field> fields, boolean isRecord) {
        return map -> {
            try {
                if (isRecord) {
                    Object[] args = new Object[parameters.size()];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = parameters.get(i).getType();
                        Object value = map.get(fields.get(i).getName());
                        args[i] = value == null && type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : value;
                    }
                    return constructor.newInstance(args);
                }
                Object instance = constructor.newInstance();
                for (Field field : fields) {
                    Object value = map.get(field.getName());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(instance, value);
                    }
                }
                return instance;
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new HcException("failed to create " + constructor.getDeclaringClass().getName() + " from " + map, e);
            }
        };
    }

    /**
     * Superclass fields first, leaving out static and transient ones.
     */
    public static List<Field> getAllFieldsNotStaticOrTransient(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
            fields.addAll(getAllFieldsNotStaticOrTransient(clazz.getSuperclass()));
        }
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The classes of a package and its sub-packages found on the class path, in directories and in
     * jars, that pass the filter.
     */
    public static Set<Class<?>> scanClass(String packageName, Predicate<Class<?>> filter) {
        String path = packageName.replace('.', '/');
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<String> names = new HashSet<>();
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                            String name = entries.nextElement().getName();
                            if (name.startsWith(path + "/") && name.endsWith(".class")) {
                                names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                } else {
                    scanDirectory(new File(url.toURI()), packageName, names);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new HcException("failed to scan package " + packageName, e);
        }
        Set<Class<?>> classes = new HashSet<>();
        for (String name : names) {
            try {
                Class<?> clazz = Class.forName(name, false, loader);
                if (filter.test(clazz)) {
                    classes.add(clazz);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot be loaded is not a candidate
            }
        }
        return classes;
    }

    private static void scanDirectory(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file, packageName + "." + file.getName(), names);
            } else if (file.getName().endsWith(".class")) {
                names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }

    /**
     * A parameterized type such as List&lt;Long&gt;, equal to any other made from the same classes.
     */
    public static ParameterizedType parameterizedType(Class<?> raw, Class<?> argument) {
        return new SimpleParameterizedType(raw, argument);
    }

    private record SimpleParameterizedType(Class<?> raw, Class<?> argument) implements ParameterizedType {
        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{argument};
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public String getTypeName() {
            return raw.getName() + "<" + argument.getName() + ">";
        }
    }
}
