package com.iflytek.aichang.tv.cache;

import com.iflytek.aichang.tv.common.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list (of Serializable items) in a file of the app's cache folder under a key, so a
 * screen can show the last answer at once and ask the server meanwhile.
 */
public class ColumnCache<T> {

    private static File fileFor(String key) {
        return new File(AppPaths.cacheDir, key);
    }

    /** Stores the list under key, replacing what was there; false when it can't be written. */
    public boolean save(String key, List<T> list) {
        File file = fileFor(key);
        file.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(new ArrayList<T>(list));
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Adds the list stored under key to out; false (out untouched) when there is none, it can't
     * be read or it is empty.
     */
    @SuppressWarnings("unchecked")
    public boolean load(String key, List<T> out) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return false;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "not allowed in cache");
                    }
                    return super.resolveClass(desc);
                }
            };
            List<T> list = (List<T>) in.readObject();
            if (list.isEmpty()) {
                return false;
            }
            out.addAll(list);
            return true;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /** Only platform classes and the app's own model classes may be read back. */
    private static boolean isAllowedClass(String name) {
        String n = name;
        if (n.startsWith("[")) {
            while (n.startsWith("[")) {
                n = n.substring(1);
            }
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        return n.startsWith("java.") || n.startsWith("com.iflytek.");
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
