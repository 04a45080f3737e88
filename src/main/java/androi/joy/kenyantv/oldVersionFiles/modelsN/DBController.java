package androi.joy.kenyantv.oldVersionFiles.modelsN;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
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
        this.helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (id TEXT PRIMARY KEY, name TEXT, icon TEXT, url TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
    }

    public static synchronized DBController getInstance(Context context) throws SQLException {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            DBController controller = new DBController(appContext);
            try {
                controller.helper.getWritableDatabase();
            } catch (SQLiteException e) {
                throw new SQLException("Cannot open " + DB_NAME, e);
            }
            instance = controller;
        }
        return instance;
    }

    public void createOrUpdateMyDownloadInfo(MyBusinessInfLocal info) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("name", info.getName());
        values.put("icon", info.getIcon());
        values.put("url", info.getUrl());
        try {
            long row = helper.getWritableDatabase()
                    .insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (row == -1) {
                throw new SQLException("Cannot save download " + info.getId());
            }
        } catch (SQLiteException e) {
            throw new SQLException("Cannot save download " + info.getId(), e);
        }
    }

    public void deleteMyDownloadInfo(String id) throws SQLException {
        try {
            helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
        } catch (SQLiteException e) {
            throw new SQLException("Cannot delete download " + id, e);
        }
    }
}
