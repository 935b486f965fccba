// Stand-in for the school platform core SDK's reflection helper (com.xh.xhcore).
package com.xh.xhcore.common.util;

import java.lang.reflect.Field;

public class ReflectUtil {
    /** The value of the named field, declared in the object's class or a superclass; null if there is none. */
    public static Object getField(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
