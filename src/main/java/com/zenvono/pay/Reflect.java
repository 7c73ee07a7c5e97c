/*
 * Calls methods and reads or writes fields by name, searching the given class and then each
 * superclass, and makes private members accessible. Failures are printed and turned into null, or
 * into nothing for setFieldValue, so a null result may mean a failure.
 */
package com.zenvono.pay;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Plain reflection through the class hierarchy; a failure gives null.
 */
public class Reflect {

    public static Class<?> classFrom(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args) {
        return invoke(clazz, null, name, types, args);
    }

    /**
     * The search starts at target's runtime class, so a private method declared in a superclass is
     * still found; target must not be null.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        return invoke(target.getClass(), target, name, types, args);
    }

    public static Object getFieldValue(Object target, String name) {
        try {
            return findField(target.getClass(), name).get(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setFieldValue(Object target, String name, Object value) {
        try {
            findField(target.getClass(), name).set(target, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getDeclaredMethod needs the exact parameter types, for example int.class rather than
     * Integer.class. Any error other than a missing method, including an exception thrown by the
     * method itself, stops the search and gives null.
     */
    private static Object invoke(Class<?> clazz, Object target, String name, Class<?>[] types, Object[] args) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The first class in the chain that declares the name wins, so a subclass field hides a field
     * of the same name higher up.
     */
    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
