package org.jalrovia.support;

/**
 * The class and method that a serializable lambda points at.
 */
public record LambdaMethod(Class<?> clazz, String methodName) {
}
