/*
 * Front end for logging: writeLog and its info, error and warning wrappers pack each entry into a
 * LogTask and hand it to one single-thread executor, so database writes leave the caller's thread
 * and run in submission order. The same executor runs the ResultFinisher from startAsync, so a
 * broadcast's pending result is finished only after every log write queued before it.
 */
package app.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class Logger {
    /**
     * One thread keeps log rows in the order writeLog was called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public Logger() {
        super();
    }

    public static void logInfo(Context context, String tag, String message) {
        writeLog(context, Log.DEBUG, tag, message, null);
    }

    public static void logError(Context context, String tag, String message) {
        writeLog(context, Log.ERROR, tag, message, null);
    }

    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // Network lookup failures are logged without a stack trace
        Throwable cause = throwable;
        // Walks the whole cause chain, so a host lookup failure at any depth drops the entire
        // trace.
        while (cause != null) {
            if ((cause instanceof UnknownHostException)) {
                return "";
            } else {
                cause = cause.getCause();
            }
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    public static void writeLog(Context context, int level, String tag, String message, Throwable throwable) {
        if (tag == null) tag = "";
        if (message == null) message = "";
        if (throwable != null) {
            // When the trace is suppressed the message still gains a trailing newline.
            message = message + "\n" + stackTraceToString(throwable);
        }
        Runnable logTask = new LogTask(context, tag, message);
        try {
            EXECUTOR.submit(logTask);
        } catch (RejectedExecutionException e) {
            return;
        }
    }

    public static Runnable startAsync(BroadcastReceiver receiver, Handler handler) {
        ResultFinisher resultFinisher = new ResultFinisher(receiver, handler);
        try {
            EXECUTOR.submit(resultFinisher);
            // The handler's callbacks are removed by this same object, so the caller may also post
            // it there; whichever run comes first finishes the result.
            return resultFinisher;
        } catch (RejectedExecutionException exception) {
            // Runs on the caller's thread so the pending result is still finished when the
            // executor refuses work.
            resultFinisher.run();
            return resultFinisher;
        }
    }

    public static void logWarning(Context context, String tag, String message) {
        writeLog(context, Log.WARN, tag, message, null);
    }
}
