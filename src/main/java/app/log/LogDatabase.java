/*
 * Stores log entries in a SQLite table lg, one row per message with tag, text and an
 * elapsed-realtime stamp, and trims the table so it does not grow without bound. getInstance hands
 * out one shared helper, and addLog is synchronized on it so an insert and the trimming after it
 * run as one step per caller.
 */
package app.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

public class LogDatabase extends SQLiteOpenHelper {
    private static LogDatabase instance;

    public LogDatabase(Context context) {
        // Schema version 4; an existing database at a lower version goes through onUpgrade.
        super(context, "logdb", null, 4);
    }

    public static LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context);
        }
        return instance;
    }

    private static long insertLog(SQLiteDatabase database, String tag, String message) {
        ContentValues values = new ContentValues();
        // Time since boot, not wall-clock time; the t column gets the wall-clock default from
        // SQLite.
        long t = SystemClock.elapsedRealtime();
        values.put("tg", tag);
        values.put("mg", message);
        values.put("et", t);
        return database.insert("lg", null, values);
    }

    public synchronized void addLog(String tag, String message) {
        SQLiteDatabase database = getWritableDatabase();
        long id = insertLog(database, tag, message);
        // insert returns -1 on failure, so nothing is trimmed after a failed write.
        if (id <= 0) return;
        // Every 100 inserts, trim old rows once the table holds more than 2500
        if ((id % 100) == 0) {
            if (DatabaseUtils.queryNumEntries(database, "lg") <= 2500L) {
                return;
            }
            // For example, at id 2600 with more than 2500 rows this deletes ids below 1100,
            // keeping roughly the newest 1500.
            int s = database.delete("lg", "_id < ?", new String[]{Long.toString(id - 1500L)});
            if (s > 0) {
                insertLog(database, "Housekeeping", "Deleted " + s);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE lg( _id integer primary key AUTOINCREMENT, tg text, mg text, t DATETIME DEFAULT CURRENT_TIMESTAMP, et integer, p integer );");
        insertLog(database, "Housekeeping", "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only version-1 databases lack the p column; upgrades from 2 or 3 just get the log row.
        if (oldVersion == 1) {
            database.execSQL("ALTER TABLE lg ADD COLUMN p integer;");
        }
        insertLog(database, "Housekeeping", ("onUpgrade " + oldVersion + " - " + newVersion));
    }
}
