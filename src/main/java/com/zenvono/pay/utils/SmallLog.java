/*
 * Wraps android.util.Log for all five levels, each with a message, a throwable or both, and gates
 * every call on logEnabled. Each tag gets the "Small**" prefix. buildMessage rebuilds each message
 * to include the current thread id and the class#method that called the logging method.
 */
package com.zenvono.pay.utils;

import android.util.Log;

import java.util.Locale;

public class SmallLog {
    /**
     * Prepended to every tag; for example, tag "Load" is logged as "Small**Load".
     */
    private static String prefix = "Small**";
    /**
     * Checked by every logging method; when false, they return without writing anything.
     */
    private static boolean logEnabled = true;

    /**
     * Produces text such as "call thread id:[12] ,call method:com.a.B#load: text", with the class
     * and method taken from the current stack.
     */
    private static String buildMessage(String format) {

        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        String caller = "";
        String callingClass = "";

        // Index 0 is buildMessage and index 1 is the logging method that called it, so starting at
        // 2 reaches the code that called SmallLog. If the stack is shorter than three frames, both
        // names stay empty and the message shows just "#".
        for (int i = 2; i < trace.length; i++) {
            Class<?> clazz = trace[i].getClass();
            if (!clazz.equals(SmallLog.class)) {
                callingClass = trace[i].getClassName();
                caller = trace[i].getMethodName();
                break;
            }
        }

        // Locale.US keeps the thread id in ASCII digits whatever the device locale.
        return String.format(Locale.US, "call thread id:[%d] ,call method:%s: %s", Thread.currentThread().getId(), callingClass + "#" + caller, format);
    }

    public static void v(String tag, String mess) {
        if (logEnabled) {
                Log.v(prefix + tag, buildMessage(mess));
        }
    }

    /**
     * Throwable-only variants pass an empty message, so the line holds only the thread and caller
     * prefix, followed by the stack trace.
     */
    public static void v(String tag, Throwable e) {
        if (logEnabled) {
                Log.v(prefix + tag, buildMessage(""), e);
        }
    }

    public static void v(String tag, String mess, Throwable e) {
        if (logEnabled) {
                Log.v(prefix + tag, buildMessage(mess), e);
        }
    }


    public static void d(String tag, String mess) {
    if (logEnabled){
            Log.d(prefix + tag, buildMessage(mess));

        }
    }

    public static void d(String tag, Throwable e) {
        if (logEnabled) {
                Log.d(prefix + tag, buildMessage(""), e);
        }
    }

    public static void d(String tag, String mess, Throwable e) {
        if (logEnabled) {
                Log.d(prefix + tag, buildMessage(mess), e);
        }
    }


    public static void i(String tag, String mess) {
        if (logEnabled) {
                Log.i(prefix + tag, buildMessage(mess));
        }
    }

    public static void i(String tag, Throwable e) {
    if (logEnabled){
            Log.i(prefix + tag, buildMessage(""), e);

        }
    }

    public static void i(String tag, String mess, Throwable e) {
        if (logEnabled) {
            Log.i(prefix + tag, buildMessage(mess), e);
        }
    }


    public static void w(String tag, String mess) {
        if (logEnabled) {
                Log.w(prefix + tag, buildMessage(mess));
        }
    }

    public static void w(String tag, Throwable e) {
        if (logEnabled) {
                Log.w(prefix + tag, buildMessage(""), e);
        }
    }

    public static void w(String tag, String mess, Throwable e) {
        if (logEnabled) {
                Log.w(prefix + tag, buildMessage(mess), e);
        }
    }


    public static void e(String tag, String mess) {
        if (logEnabled) {
                Log.e(prefix + tag, buildMessage(mess));
        }
    }

    public static void e(String tag, Throwable e) {
        if (logEnabled) {
                Log.e(prefix + tag, buildMessage(""), e);
        }
    }

    public static void e(String tag, String mess, Throwable e) {
        if (logEnabled) {
                Log.e(prefix + tag, buildMessage(mess), e);
        }
    }



}
