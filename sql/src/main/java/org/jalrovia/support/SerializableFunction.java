package org.jalrovia.support;

import java.io.Serializable;
import java.util.function.Function;

/**
 * A Function that can be serialized, so a getter reference such as User::getName can be resolved
 * to its class and method.
 */
@FunctionalInterface
public interface SerializableFunction<T, R> extends Function<T, R>, Serializable {
}
