package com.meltanor.drone;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Logging shim. All methods are no-ops.
 */
public final class LogStub {
    private LogStub() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    public static void trace(String msg, Object... args) { }
    public static void debug(String msg, Object... args) { }
    public static void info(String msg, Object... args) { }
    public static void warn(String msg, Object... args) { }
    public static void error(String msg, Object... args) { }
    public static void fatal(String msg, Object... args) { }
    public static void notice(String msg, Object... args) { }
    public static void config(String msg, Object... args) { }
    public static void finer(String msg, Object... args) { }
    public static void finest(String msg, Object... args) { }
    public static void severe(String msg, Object... args) { }
    public static void alert(String msg, Object... args) { }
    public static void critical(String msg, Object... args) { }
    public static void verbose(String msg, Object... args) { }
    public static void log(String msg, Object... args) { }
    public static void print(String msg, Object... args) { }
    public static void report(String msg, Object... args) { }
    public static void output(String msg, Object... args) { }
}
