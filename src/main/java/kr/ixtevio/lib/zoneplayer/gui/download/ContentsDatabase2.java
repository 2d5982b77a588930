package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded contents' study progress, one row per file id.
 */
public class ContentsDatabase2 extends SQLiteOpenHelper implements DownloadInterface {

    static final String TABLE_STUDY = "study_progress";

    private static ContentsDatabase2 instance;

    private final Context context;

    public static synchronized ContentsDatabase2 getInstance(Context context) {
        // One per application object (a new one only where the application itself is new).
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Kept as the application context, so the shared helper holds no activity.
            instance = new ContentsDatabase2(context.getApplicationContext());
        }
        return instance;
    }

    private ContentsDatabase2(Context context) {
        // Version 1; onUpgrade does nothing, so raising the version leaves the existing table as
        // it is.
        super(context, "zoneplayer_contents.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // file_id as the primary key gives one row per file.
        db.execSQL("CREATE TABLE " + TABLE_STUDY + " (file_id TEXT PRIMARY KEY, position TEXT, study_time TEXT, max_time TEXT, progress INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps the last position, study time, furthest time (null when not tracked) and percent of a
     * file.
     */
    public void saveStudyProgress(String fileId, String position, String studyTime, String maxTime, int progress) {
        ContentValues values = new ContentValues();
        values.put("file_id", fileId);
        values.put("position", position);
        values.put("study_time", studyTime);
        values.put("max_time", maxTime);
        values.put("progress", progress);
        // REPLACE overwrites the file's whole earlier row, so every column must be passed each
        // time. A null maxTime is stored as NULL.
        getWritableDatabase().insertWithOnConflict(TABLE_STUDY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
