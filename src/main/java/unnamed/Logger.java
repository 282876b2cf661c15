/*
 * Writes log lines for one tag to Android's Log. Every convenience method formats its message and
 * passes it to log. log checks the instance's enabled flag, prints to logcat when the global
 * loggingEnabled switch is on, then forwards the raw message and throwable to each registered
 * sink.
 */
package unnamed;

import android.util.Log;

import com.evernote.android.job.util.JobLogger;

/**
 * Logs to Android's {@link Log} with a specific tag.
 */
public class Logger implements JobLogger {
    /**
     * Static switch for logcat output only; sinks still receive messages when it is false.
     */
    public static volatile boolean loggingEnabled = true;
    /**
     * Volatile array shared by all instances; null entries are skipped.
     */
    public static volatile JobLogger[] sinks = {};

    public final String tag;
    public final boolean enabled;

    public Logger(String tag) {
        this.tag = tag;
        enabled = true;
    }

    /**
     * Passing false silences this instance completely, for both logcat and sinks.
     */
    public Logger(String tag, boolean newEnabled) {
        this.tag = tag;
        enabled = newEnabled;
    }

    public void error(String message) {
        log(Log.ERROR, tag, message, null);
    }

    public void errorFormat(String format, Object... args) {
        log(Log.ERROR, tag, String.format(format, args), null);
    }

    public void logThrowable(Throwable throwable) {
        String msg = throwable.getMessage();
        // A throwable without a message is logged as "empty message", and its stack trace is still
        // appended.
        if (msg == null) {
            msg = "empty message";
        }
        log(Log.ERROR, tag, msg, throwable);
    }

    public void logThrowableFormat(Throwable throwable, String format, Object... args) {
        log(Log.ERROR, tag, String.format(format, args), throwable);
    }

    public void warnThrowableFormat(Throwable throwable, String format, Object... args) {
        log(Log.WARN, tag, String.format(format, args), throwable);
    }

    @Override
    public void log(int level, String tag, String msg, Throwable tr) {
        // A disabled instance drops the message before either output is reached.
        if (!enabled) {
            return;
        }

        String logMsg;
        if (tr == null) {
            logMsg = msg;
        } else {
            // Only the logcat line gets the stack trace text; sinks receive msg and tr separately.
            logMsg = msg + '\n' + Log.getStackTraceString(tr);
        }

        if (loggingEnabled) {
            Log.println(level, tag, logMsg);
        }

        // Reads the volatile array once, so a concurrent replacement does not change the list part
        // way through the loop.
        JobLogger[] currentSinks = sinks;
        if (currentSinks.length > 0) {
            for (JobLogger sink : currentSinks) {
                if (null != sink) {
                    sink.log(level, tag, msg, tr);
                }
            }
        }
    }

    public void info(String message) {
        log(Log.INFO, tag, message, null);
    }

    public void infoFormat(String format, Object... args) {
        log(Log.INFO, tag, String.format(format, args), null);
    }

    public void debug(String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public void debugFormat(String format, Object... args) {
        log(Log.DEBUG, tag, String.format(format, args), null);
    }

    public void warn(String message) {
        log(Log.WARN, tag, message, null);
    }

    public void warnFormat(String format, Object... args) {
        log(Log.WARN, tag, String.format(format, args), null);
    }

    /**
     * Affects every instance at once because the flag is static; it leaves sinks and each
     * instance's enabled flag unchanged.
     */
    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
