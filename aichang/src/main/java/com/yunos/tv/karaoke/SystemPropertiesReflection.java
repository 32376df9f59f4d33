/*
 * Reads and writes Android system properties by loading the hidden android.os.SystemProperties
 * class through reflection and invoking its static get, getInt, getLong, getBoolean and set
 * methods. Each getter returns its fallback (the default, or an empty string for the two-argument
 * get) when the class or method cannot be found, or when the invoked method throws, since
 * InvocationTargetException falls into the general catch. IllegalArgumentException, which
 * Method.invoke raises on mismatched arguments, is the only exception handed back to the caller.
 */
package com.yunos.tv.karaoke;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

class SystemPropertiesReflection {

    /**
     * Private constructor: the class offers only static helpers.
     */
    private SystemPropertiesReflection() {
    }

    public static String get(Context context, String key) {
        String ret = "";
        try {
            // The class is loaded through the caller's class loader; any lookup failure ends in
            // the catch and yields the fallback.
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            // // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);
            // // Parameters
            Object[] params = { new String(key) };
            // Method.invoke ignores its first argument for static methods, so passing the Class
            // object works just as null would.
            ret = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            // Rethrown instead of swallowed, so argument mismatches are not hidden behind the
            // fallback value.
            throw iAE;
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    /**
     * Falls back to def whenever reflection fails; otherwise the platform method decides what an
     * unset key returns.
     */
    public static String get(Context context, String key, String def) {
        String ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class, String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);
            // Parameters
            Object[] params = { new String(key), new String(def) };
            ret = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    public static Integer getInt(Context context, String key, int def) {
        Integer ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class, int.class };
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            // Parameters
            Object[] params = { new String(key), def };
            ret = (Integer) getInt.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    public static Long getLong(Context context, String key, long def) {
        Long ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class, long.class };
            Method getLong = SystemProperties.getMethod("getLong", paramTypes);
            // Parameters
            Object[] params = { new String(key), new Long(def) };
            ret = (Long) getLong.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    public static Boolean getBoolean(Context context, String key, boolean def) {
        Boolean ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class, boolean.class };
            Method getBoolean = SystemProperties.getMethod("getBoolean", paramTypes);
            // Parameters
            Object[] params = { new String(key), new Boolean(def) };
            ret = (Boolean) getBoolean.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }


    /**
     * set only work for system/app
     */
    public static void set(Context context, String key, String val) {
        try {
            // Opening this DexFile acts as a gate: if the file cannot be opened, the exception
            // skips the property write and set returns silently.
            DexFile df = new DexFile(new File("/system/app/Settings.apk"));
            df.close();
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class, String.class };
            // Unlike the getters, this method gets the class from Class.forName, not from the
            // context's class loader.
            Method set = SystemProperties.getMethod("set", paramTypes);
            // Parameters
            Object[] params = { new String(key), new String(val) };
            // Any exception other than IllegalArgumentException is swallowed without logging, so a
            // failed write cannot be seen by the caller.
            set.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
    }
}
