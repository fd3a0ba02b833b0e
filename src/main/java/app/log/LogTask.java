/*
 * Carries one tag and message to the shared LogDatabase so the insert can run on another thread;
 * the database is looked up at construction and written in run.
 */
package app.log;

import android.content.Context;

public class LogTask implements Runnable {
    private final LogDatabase database;
    private final String tag;
    private final String message;

    public LogTask(Context context, String tag, String message) {
        super();
        this.database = LogDatabase.getInstance(context);
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        database.addLog(tag, message);
    }
}
