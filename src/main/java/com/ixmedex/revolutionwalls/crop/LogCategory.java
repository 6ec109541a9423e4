/*
 * Tags log lines with a fixed name: each shorthand method passes its message and arguments to log
 * with one of five Android priorities, and log writes them through Log.println.
 */
package com.ixmedex.revolutionwalls.crop;

import android.util.Log;

public final class LogCategory {

    public static final boolean enabled = true;
    String tag;

    public LogCategory(String name) {

        tag = name;
    }

    final public void log(String msg, Object[] objects, int priority) {

        if (enabled) {
            // Formatting happens only when arguments are given, so a message with a stray '%' and
            // no arguments prints as-is.
            String str = objects.length > 0 ? String.format(msg,
                    objects) : msg;
            Log.println(priority, tag, str);
        }
    }

    final public void d(String msg, Object... objects) {
        log(msg, objects, Log.DEBUG);
    }

    final public void e(String msg, Object... objects) {
        log(msg, objects, Log.ERROR);
    }

    final public void i(String msg, Object... objects) {
        log(msg, objects, Log.INFO);
    }

    final public void v(String msg, Object... objects) {
        log(msg, objects, Log.VERBOSE);
    }

    final public void w(String msg, Object... objects) {
        log(msg, objects, Log.WARN);
    }
}
