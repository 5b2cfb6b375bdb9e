package com.pellerex.craftgoal.integration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Small reflection helpers for the optional recipe viewers. A null class or method, a missing
 * member or a throwing call gives null (false for {@link #invokeVoid}), never an exception.
 */
final class Reflect {

    private Reflect() {
    }

    static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The first public method with this name and parameter count. */
    static Method method(Class<?> owner, String name, int parameterCount) {
        if (owner == null) {
            return null;
        }
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                return accessible(method);
            }
        }
        return null;
    }

    static Method method(Class<?> owner, String name, Class<?>... parameterTypes) {
        if (owner == null) {
            return null;
        }
        try {
            return accessible(owner.getMethod(name, parameterTypes));
        } catch (Throwable t) {
            return null;
        }
    }

    /** A static method with exactly these parameter types. */
    static Method staticFactory(Class<?> owner, String name, Class<?>... parameterTypes) {
        Method method = method(owner, name, parameterTypes);
        return method != null && Modifier.isStatic(method.getModifiers()) ? method : null;
    }

    static Object staticField(Class<?> owner, String name) {
        if (owner == null) {
            return null;
        }
        try {
            Field field = owner.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    static Object invoke(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Throwable t) {
            return null;
        }
    }

    /** True when the call ran without throwing. */
    static boolean invokeVoid(Method method, Object target, Object... args) {
        if (method == null) {
            return false;
        }
        try {
            method.invoke(target, args);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static Method accessible(Method method) {
        try {
            method.setAccessible(true);
        } catch (Throwable ignored) {
            // public members stay callable
        }
        return method;
    }
}
