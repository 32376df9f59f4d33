package com.lidroid.xutils.e;

import java.io.Closeable;

/**
 * Stand-in for xUtils 2's IO helper under the name the callers use: a(c) closes c, ignoring
 * errors and null.
 */
public class b_2 {

    public static void a(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
