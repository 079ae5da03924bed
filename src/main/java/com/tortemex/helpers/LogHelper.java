/*
 * Turns log calls into Android log lines, with each public overload funnelling into the two LogMsg
 * methods. Class-taking variants prefix the fully qualified class name to the method text, and
 * exception variants append the stack trace on a new line. The final LogMsg writes with the tag
 * "Icd:" plus that text and a message led by the current time in epoch milliseconds. Only
 * priorities above Log.WARN are written, so Debug, Info and Warning calls, including the warning
 * with an exception, produce no output; Error calls do.
 */
package com.tortemex.helpers;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class LogHelper {

    private LogHelper() {
    }

    public synchronized static void Debug(String currentMethod, String msg) {
        LogMsg(Log.DEBUG, currentMethod, msg);
    }

    public static void Debug(Class<?> currentClass, String currentMethod, String msg) {
        LogMsg(Log.DEBUG, currentClass, currentMethod, msg);
    }

    public synchronized static void Info(String currentMethod, String msg) {
        LogMsg(Log.INFO, currentMethod, msg);
    }

    public static void Info(Class<?> currentClass, String currentMethod, String msg) {
        LogMsg(Log.INFO, currentClass, currentMethod, msg);
    }

    public synchronized static void Warning(String currentMethod, String msg) {
        LogMsg(Log.WARN, currentMethod, msg);
    }

    public static void Warning(Class<?> currentClass, String currentMethod, String msg) {
        LogMsg(Log.WARN, currentClass, currentMethod, msg);
    }

    public static void Warning(Class<?> currentClass, String currentMethod, String msg, Exception e) {
        LogException(Log.WARN, currentClass, currentMethod, msg, e);
    }

    public synchronized static void Error(String currentMethod, String msg) {
        LogMsg(Log.ERROR, currentMethod, msg);
    }

    public static void Error(Class<?> currentClass, String currentMethod, String msg) {
        LogMsg(Log.ERROR, currentClass, currentMethod, msg);
    }

    public synchronized static void Error(String currentMethod, String msg, Exception e) {
        LogException(Log.ERROR, currentMethod, msg, e);
    }

    public static void Error(Class<?> currentClass, String currentMethod, String msg, Exception e) {
        LogException(Log.ERROR, currentClass, currentMethod, msg, e);
    }

    private static void LogException(int priority, Class<?> currentClass, String currentMethod, String msg, Exception e) {
        String className = currentClass.getName();
        // Builds the same "ClassName:method" text as the class-taking LogMsg, then reuses the
        // string-based exception path.
        LogException(priority, className + ":" + currentMethod, msg, e);
    }

    private synchronized static void LogException(int priority, String currentMethod, String msg, Exception e) {
        // Log.getStackTraceString renders the exception as stack trace text, joined with a
        // newline, so an Error with msg "failed" logs "failed" followed by the trace lines.
        LogMsg(priority, currentMethod, msg + "\n" + Log.getStackTraceString(e));
    }

    /**
     * Prefixes the fully qualified class name, giving a tag such as
     * "Icd:com.tortemex.service.AppointmentSceduler:onReceive".
     */
    private static void LogMsg(int priority, Class<?> currentClass, String currentMethod, String msg) {
        String className = currentClass.getName();
        LogMsg(priority, className + ":" + currentMethod, msg);
    }

    private synchronized static void LogMsg(int priority, String currentMethod, String msg) {
        // Log.WARN is 5, so only ERROR (6) and ASSERT (7) pass; DEBUG (3), INFO (4) and WARN
        // itself are dropped.
        if (priority > Log.WARN) {
            Calendar c = Calendar.getInstance();
            Date dt = c.getTime();
            // Epoch milliseconds of the current moment, written before the message so each entry
            // carries its own timestamp.
            long ms = dt.getTime();
            Log.println(priority, "Icd:" + currentMethod, ms + " " + msg);
        }
    }
}
