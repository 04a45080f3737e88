/*
 * Stores download records in one SQLite table keyed by id, through a single shared controller per
 * application context. The table is created on first open. createOrUpdateMyDownloadInfo inserts or
 * replaces a whole row by id, and deleteMyDownloadInfo removes one.
 */
package androi.joy.kenyantv.oldVersionFiles.modelsN;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

public class DBController {
    private static final String DB_NAME = "download_info.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_info";

    private static DBController instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private DBController(Context context) {
        this.context = context;
        // SQLiteOpenHelper opens the database lazily, on the first getWritableDatabase call, which
        // is when onCreate runs.
        this.helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (id TEXT PRIMARY KEY, name TEXT, icon TEXT, url TEXT)");
            }

            // This is empty, so raising DB_VERSION leaves the existing table unchanged.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** One controller per application (a new application, as in a new test, gets its own). */
    public static synchronized DBController getInstance(Context context) throws SQLException {
        // Comparing with the application context lets activity contexts of one app share an
        // instance. Holding the application context keeps the static field from retaining an
        // activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DBController(context.getApplicationContext());
        }
        return instance;
    }

    public void createOrUpdateMyDownloadInfo(MyBusinessInfLocal info) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("name", info.getName());
        values.put("icon", info.getIcon());
        values.put("url", info.getUrl());
        // CONFLICT_REPLACE removes any row with the same id before inserting, so saving one
        // download twice leaves one row with the latest values.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteMyDownloadInfo(String id) throws SQLException {
        // The id is bound as an argument, and an unknown id deletes nothing.
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }
}
