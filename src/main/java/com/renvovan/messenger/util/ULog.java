/*
 * Offers verbose, debug, info, warning and error methods in tag-only and tag-plus-message forms.
 * All have empty bodies, so every call returns at once and writes nothing.
 */
package com.renvovan.messenger.util;

public class ULog {
    static final String TAG = "ULog";

    public static void v(String tag) {
    }

    public static void v(String tag, String message) {
    }


    public static void d(String tag) {
    }

    public static void d(String tag, String message) {
    }

    public static void i(String tag) {
    }

    public static void i(String tag, String message) {
    }

    public static void w(String tag) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag) {
    }

    public static void e(String tag, String message) {
    }
}
