/*
 * Provides static reflection helpers: loading classes by name, building instances, finding and
 * invoking methods by name, reading and writing fields, and setting values along dotted paths.
 * Invoking a method by name goes through constructMethod, which maps argument runtime classes to
 * parameter types via getClassType. getMethodByName then calls Class.getMethod, so only public
 * methods whose parameter types match exactly are found. Field helpers scan only the fields
 * declared on the object's own class. Many helpers print exceptions and return null. newInstance
 * instead wraps failures in IllegalArgumentException, and setObjectField throws its checked
 * exceptions to the caller.
 */
package com.brivitro.framework.original.core.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReflectionUtils {


    public static final String TAG = "ReflectionUtils";

    /**
     * Returns null rather than throwing when the class cannot be loaded; the failure is logged at
     * debug level.
     */
    public static Class<?> getClassByName(String className) {
        return ReflectionUtils.getClassByNameOrNull(className);
    }

    /**
     * A null class yields null. A constructor that cannot be found or that fails throws
     * IllegalArgumentException from newInstance.
     */
    public static Object getObjectByClass(Class<?> clazz, Object... constructorArgs) {
        return (clazz != null) ? ReflectionUtils.newInstance(clazz, constructorArgs) : null;
    }

    /**
     * An unknown class name returns null, but a known class that fails to construct throws.
     */
    public static Object getObjectByName(String name, Object... constructorArgs) {
        Class<?> clazz = ReflectionUtils.getClassByName(name);
        return (clazz != null) ? ReflectionUtils.newInstance(clazz, constructorArgs) : null;
    }

    /**
     * 执行一个方法
     */
    public static Object execMethod(Object receiver, Method method, Object... arguments) {
        // A null method returns null. Exceptions from the invoked method are printed and also
        // produce null, so null does not tell failure apart from a void or null result.
        try {
            if (method != null) {
                return method.invoke(receiver, arguments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * 按方法名调用某个类的静态方法
     */
    public static Object execStaticMethodByName(Class<?> clazz, String methodName,
                                                Object... argument) {
        try {
            // constructMethod returns null when no matching public method exists or an argument is
            // null, so the call quietly returns null.
            Method method = constructMethod(clazz, methodName, argument);
            if (method != null) {
                // A null receiver only works for static methods; for an instance method, the
                // resulting exception is caught and null is returned.
                return method.invoke(null, argument);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * 按方法名调用某个对象的方法
     */
    public static Object execObjectMethodByName(Object receiver, String methodName,
                                                Object... arguments) {
        try {
            if (receiver == null) {
                return null;
            }
            // The lookup uses the receiver's runtime class, so public methods inherited from
            // superclasses resolve too.
            Method method = constructMethod(receiver.getClass(), methodName, arguments);
            if (method != null) {
                return method.invoke(receiver, arguments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * 获取某个类的某个public方法
     */
    public static Method getMethodByName(Class<?> clazz, String methodName, Class<?>... sign) {
        try {
            if (clazz == null) {
                return null;
            }
            // getMethod searches public members only, including inherited ones, and needs an exact
            // parameter match. A method declared with Object is not found for a String argument.
            Method method = clazz.getMethod(methodName, sign);
            return method;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;

    }

    /**
     * 根据参数类型查找某个方法
     */
    private static Method constructMethod(Class<?> clazz, String methodName,
                                          Object... argument) {
        try {
            if (argument.length == 0) {
                return getMethodByName(clazz, methodName);
            } else {
                // Example: arguments ("a", 5) map to (String.class, int.class), so m(String, int)
                // matches but m(String, Integer) does not.
                return getMethodByName(clazz, methodName, getClassType(argument));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    private static <T> T newInstance(Class<T> clazz, Object... constructorArgs) {
        try {
            final Constructor<T> constructor;
            if (constructorArgs.length == 0) {
                // getDeclaredConstructor also finds non-public constructors of this exact class,
                // and setAccessible below lets private ones run.
                constructor = clazz.getDeclaredConstructor();
            } else {
                constructor = clazz.getDeclaredConstructor(getClassType(constructorArgs));
            }
            constructor.setAccessible(true);
            return constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            // Every failure, including an exception thrown inside the constructor, reaches the
            // caller as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

    }

    private static Class<?> getClassByNameOrNull(String className) {
        try {
            // Class.forName with one argument also initializes the class, running its static
            // initializers.
            return Class.forName(className);
        } catch (Exception e) {
            Log.d(TAG, "getClass failed:" + e.getMessage());
            return null;
        } finally {
        }
    }

    /**
     * 通过field获取对象的属性值
     */
    public static Object getFieldValue(Object Obj, String fieldName) {
        try {
            if (Obj == null) {
                return null;
            }
            // Only fields declared directly on the runtime class are searched, and the first field
            // with a matching name is read. Inherited or unknown names give null.
            Field[] mFields = Obj.getClass().getDeclaredFields();
            for (int i = 0; i < mFields.length; i++) {
                if (mFields[i].getName().equals(fieldName)) {
                    mFields[i].setAccessible(true);
                    return mFields[i].get(Obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * 通过field获取某个类的静态属性值（无需实例）
     */
    public static Object getInterfaceFieldValue(Class<?> cls, String fieldName) {
        try {
            if (cls == null) {
                return null;
            }
            Field[] mFields = cls.getDeclaredFields();
            for (int i = 0; i < mFields.length; i++) {
                if (mFields[i].getName().equals(fieldName)) {
                    mFields[i].setAccessible(true);
                    // get(null) only works for static fields; an instance field throws, which is
                    // caught, and null is returned.
                    return mFields[i].get(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * 获取field
     */
    public static Field getField(Class<?> cls, String fieldName) {
        if (cls == null) {
            return null;
        }
        // The matched field is returned already made accessible, so the caller can read or write
        // it even when it is private.
        Field[] mFields = cls.getDeclaredFields();
        try {
            for (int i = 0; i < mFields.length; i++) {
                if (mFields[i].getName().equals(fieldName)) {
                    mFields[i].setAccessible(true);
                    return mFields[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * 通过get方法获取对象的属性值
     */
    public static Object getFieldValueByMethod(Object Obj, String fieldName, Class<?>... sign) {
        try {
            if (Obj == null) {
                return null;
            }
            // Example: fieldName "name" becomes getName. An empty name throws inside
            // fieldGetMethodName; that is caught here and null is returned.
            String getMethodName = fieldGetMethodName(fieldName);
            // Only a public no-argument getter, declared or inherited, can match.
            Method mGetMethod = Obj.getClass().getMethod(getMethodName);
            if (mGetMethod != null) {
                return mGetMethod.invoke(Obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return null;
    }

    /**
     * 获取get方法名
     */
    private static String fieldGetMethodName(String field) {
        // Only the first character is uppercased: "userId" gives "getUserId".
        return "get" + field.substring(0, 1).toUpperCase()
                + field.substring(1);
    }


    /**
     * 通过属性路径获取bean并赋值
     */
    @SuppressWarnings("unchecked")
    public static void setValue(Object bean, String fieldPath, Object value) {
        Object target = bean;
        String path = fieldPath;
        String field = null;
        // Each pass consumes the segment before the first dot. Afterwards, path holds the last
        // segment and field holds the one before it, or null when fieldPath has no dot. Example:
        // "a.b.c" walks a then b, leaving path "c" and field "b".
        while (path.indexOf(".") != -1) {
            field = path.substring(0, path.indexOf("."));
            path = path.substring(path.indexOf(".") + 1);
            // Map targets are looked up by key; other targets are looked up by field, per
            // element for a List.
            if (target instanceof Map<?, ?>) {
                target = ((Map<String, Object>) target).get(field);
            } else if (target instanceof java.util.List<?>) {
                // Every element is resolved in turn, and target ends up as the value taken from
                // the last element. Example: a list of two maps with segment "x" leaves target as
                // the second map's x entry.
                for (Object obj : (List) target) {
                    if (obj instanceof Map<?, ?>) {
                        target = ((Map<String, Object>) obj).get(field);
                    } else {
                        target = getFieldValue(obj, field);
                    }
                }
            } else {
                // A missing or inherited field gives null. That null survives later segments,
                // because getFieldValue(null) returns null, so nothing is assigned.
                target = getFieldValue(target, field);
            }

        }
        // A null target ends the call without assigning and without an error.
        if (target != null) {
            boolean isMap = target instanceof Map<?, ?>;
            if (isMap) {
                // If bean is a List, each element's field named by the second-to-last segment is
                // read as a Map, and the last segment is put into it as a key.
                if (bean instanceof List<?>) {
                    for (Object obj : (List) bean) {
                        if (isMap) {
                            if (field != null) {
                                ((Map<String, Object>) getFieldValue(obj, field))
                                        .put(path, value);
                            }
                        } else {
                            setFieldValue(obj, path, value);
                        }
                    }
                } else {
                    ((Map<String, Object>) target).put(path, value);
                }
            } else {
                // If bean is a List, the last segment is assigned on every element of bean itself
                // rather than on target. Example: a list of objects with fieldPath "name" sets
                // name on each element.
                if (bean instanceof List<?>) {
                    for (Object obj : (List) bean) {
                        if (isMap) {
                            if (field != null) {
                                ((Map<String, Object>) getFieldValue(obj, field))
                                        .put(path, value);
                            }
                        } else {
                            setFieldValue(obj, path, value);
                        }
                    }
                } else {
                    // Sets the last segment as a field on the object the walk resolved to.
                    setFieldValue(target, path, value);
                }
            }
        }
    }

    /**
     * 给对象中属性赋值，字符串值按字段类型转换
     */
    public static Object setFieldValue(Object Obj, String fieldName,
                                       Object value) {
        if (Obj == null) {
            return null;
        }
        // Only fields declared on the runtime class are considered. An unmatched name leaves the
        // object unchanged and still returns value.
        Field[] mFields = Obj.getClass().getDeclaredFields();
        for (int i = 0; i < mFields.length; i++) {
            if (mFields[i].getName().equals(fieldName)) {
                mFields[i].setAccessible(true);
                try {
                    String type = mFields[i].getType().getSimpleName();
                    // A String value is converted according to the field type's simple name; a
                    // non-String value is assigned as is.
                    if (value instanceof String) {
                        String valStr = value.toString();
                        if ("int".equals(type)) {
                            // An empty string leaves a primitive int, long, double or float field
                            // unchanged. For example, "" skips the assignment and "42" sets 42.
                            if (!TextUtils.isEmpty(valStr)) {
                                mFields[i].setInt(Obj, Integer.valueOf(valStr));
                            }
                        } else if ("long".equals(type)) {
                            if (!TextUtils.isEmpty(valStr)) {
                                mFields[i].setLong(Obj, Long.valueOf(valStr));
                            }
                        } else if ("double".equals(type)) {
                            if (!TextUtils.isEmpty(valStr)) {
                                mFields[i].setDouble(Obj, Double.valueOf(valStr));
                            }
                        } else if ("float".equals(type)) {
                            if (!TextUtils.isEmpty(valStr)) {
                                mFields[i].setFloat(Obj, Float.valueOf(valStr));
                            }
                        } else if ("Integer".equals(type)) {
                            // The boxed types get no empty check. "" raises NumberFormatException,
                            // which is an IllegalArgumentException, so it is printed and the field
                            // keeps its old value.
                            mFields[i].set(Obj, Integer.valueOf(valStr));
                        } else if ("Long".equals(type)) {
                            mFields[i].set(Obj, Long.valueOf(valStr));
                        } else if ("Float".equals(type)) {
                            mFields[i].set(Obj, Float.valueOf(valStr));
                        } else if ("Double".equals(type)) {
                            mFields[i].set(Obj, Double.valueOf(valStr));
                        } else {
                            // Other types, String included, receive the string directly; an
                            // incompatible field type throws IllegalArgumentException, which is
                            // printed.
                            mFields[i].set(Obj, value);
                        }
                    } else {
                        mFields[i].set(Obj, value);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the input value whether or not the assignment succeeded.
        return value;
    }

    /**
     * 某个类中是否存在属性
     */
    public static boolean isExistField(Object Obj, String fieldName) {
        if (Obj == null) {
            return false;
        }
        Field[] mFields = Obj.getClass()
                .getDeclaredFields();
        // Matches declared fields of any visibility on the runtime class only; inherited fields
        // count as absent.
        for (int i = 0; i < mFields.length; i++) {
            if (mFields[i].getName().equals(fieldName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 通过public属性名给对象赋值
     */
    public static void setObjectField(Object obj, String filed, Object filedValue)
            throws NoSuchFieldException, IllegalAccessException {
        if (obj == null) {
            return;
        }
        // getField finds public fields only, including inherited ones. A missing name throws
        // NoSuchFieldException to the caller.
        Field field = obj.getClass().getField(filed);
        field.setAccessible(true);
        field.set(obj, filedValue);
    }


    /**
     * Maps wrapper runtime types to parameter types, e.g. Integer to int, Long to long, Boolean to
     * boolean, ArrayList to List.
     */
    private static Class<?>[] getClassType(Object[] argument) {
        // Produces one type per argument in the same order; a null argument makes getClass throw
        // NullPointerException.
        Class<?>[] classArgument = new Class[argument.length];
        for (int i = 0; i < argument.length; i++) {
            Class<?> cls = argument[i].getClass();
            if (cls == Integer.class) {
                classArgument[i] = int.class;
            } else if (cls == Long.class) {
                classArgument[i] = long.class;
            } else if (cls == Double.class) {
                classArgument[i] = double.class;
            } else if (cls == Float.class) {
                classArgument[i] = float.class;
            } else if (cls == Boolean.class) {
                classArgument[i] = boolean.class;
            } else if (cls == ArrayList.class) {
                // Only exactly ArrayList maps to List; other list classes, and wrappers such as
                // Short or Character, keep their own runtime class.
                classArgument[i] = List.class;
            } else {
                classArgument[i] = argument[i].getClass();
            }
        }
        return classArgument;
    }

}
