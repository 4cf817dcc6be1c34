/*
 * SQLite cache of API responses stored as JSON text, keyed by a model name plus a hash of the
 * request parameters. createModelCacheRecord first looks up the key with getModelCacheRecord, then
 * updates the matching rows or inserts a new one, so an existing key is overwritten rather than
 * duplicated. purgeStaleDbRecords reads every row and loads the model class named in each row by
 * reflection to learn its purge duration. It then deletes, by key, the rows older than that
 * duration. A schema version bump drops the table and recreates it empty.
 */
package com.brareno.android.api.eventbus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.utils.logging.SNLog;

import java.util.ArrayList;
import java.util.Locale;

public class ApiDatabase extends SQLiteOpenHelper {

    private static final String TAG = ApiDatabase.class.getSimpleName();

    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    private static final String DATABASE_NAME = "api_cache.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_MODEL_CACHE = "model_cache";
    private static final String MODEL_CACHE_KEY_ID = "id";
    private static final String MODEL_CACHE_TIME_STAMP = "time_stamp";
    private static final String MODEL_CACHE_MODEL_NAME = "model_name";
    private static final String MODEL_CACHE_PARAM_HASH_CODE = "param_hash_code";
    private static final String MODEL_CACHE_JSON = "json";
    /**
     * Two placeholders, filled in this order by getModelCacheQueryArgs: model name first, then
     * parameter hash.
     */
    private static final String MODEL_CACHE_WHERE = MODEL_CACHE_MODEL_NAME + " = ? AND " + MODEL_CACHE_PARAM_HASH_CODE + " = ?";

    /**
     * No unique constraint covers name plus hash, so one row per key holds only because
     * createModelCacheRecord checks for an existing row before writing.
     */
    private static final String CREATE_CACHE_TABLE = "CREATE TABLE " +
            TABLE_MODEL_CACHE + " (" +
            MODEL_CACHE_KEY_ID + " INTEGER PRIMARY KEY," +
            MODEL_CACHE_TIME_STAMP + " BIGINT," +
            MODEL_CACHE_MODEL_NAME + " TEXT," +
            MODEL_CACHE_PARAM_HASH_CODE + " INTEGER," +
            MODEL_CACHE_JSON + " TEXT) ";

    /**
     * The hash is bound as its decimal text, for example -42 becomes "-42", and SQLite compares it
     * against the INTEGER column.
     */
    private static String[] getModelCacheQueryArgs(String modelName, int paramHashCode) {
        return new String[]{modelName, Integer.toString(paramHashCode)};
    }

    public ApiDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // A failure is only logged, so the helper keeps running without the table.
            db.execSQL(CREATE_CACHE_TABLE);
        } catch (SQLiteException e) {
            SNLog.e(TAG, "Error create api cache sqlite table");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every cached row is discarded on any version change before the empty table is recreated.
        db.execSQL(DROP_TABLE + TABLE_MODEL_CACHE);
        onCreate(db);
    }


    /**
     * Returns the new row id after an insert, the count of updated rows after an update, or -1
     * when a SQLiteException is caught. Callers therefore cannot tell an insert of row 1 from an
     * update of one row.
     */
    public long createModelCacheRecord(ApiCacheRecord apiCacheRecord) {
        long insertCode = -1;

        try {
            // The lookup runs inside the try, so a query failure here is caught and logged like a
            // write failure.
            ApiCacheRecord localrecord = getModelCacheRecord(apiCacheRecord.modelName, apiCacheRecord.paramHashCode);
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(MODEL_CACHE_TIME_STAMP, apiCacheRecord.timestamp);
            values.put(MODEL_CACHE_MODEL_NAME, apiCacheRecord.modelName);
            values.put(MODEL_CACHE_PARAM_HASH_CODE, apiCacheRecord.paramHashCode);
            values.put(MODEL_CACHE_JSON, apiCacheRecord.json);

            if (localrecord == null) {
                insertCode = db.insert(TABLE_MODEL_CACHE, null, values);
            } else {
                // These are the same name and hash as the input, because the lookup matched on
                // them.
                String args[] = getModelCacheQueryArgs(localrecord.modelName, localrecord.paramHashCode);
                insertCode = db.update(TABLE_MODEL_CACHE, values, MODEL_CACHE_WHERE, args);
            }
        } catch (SQLiteException e) {
            SNLog.e(TAG, "error inserting record into model cache table");
        }

        return insertCode;
    }


    /**
     * Returns only the first matching row, or null when nothing matches. Query errors are not
     * caught here and reach the caller.
     */
    public ApiCacheRecord getModelCacheRecord(String modelName, int paramHashCode) {
        ApiCacheRecord apiCacheRecord = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String args[] = getModelCacheQueryArgs(modelName, paramHashCode);
        // A null projection selects every column, so the name-based index lookups below all
        // resolve.
        Cursor cursor = db.query(TABLE_MODEL_CACHE, null, MODEL_CACHE_WHERE, args, null, null, null);

        if (cursor == null || cursor.getCount() == 0) return null;

        cursor.moveToFirst();
        apiCacheRecord = new ApiCacheRecord();
        apiCacheRecord.id = cursor.getInt(cursor.getColumnIndex(MODEL_CACHE_KEY_ID));
        apiCacheRecord.timestamp = cursor.getLong(cursor.getColumnIndex(MODEL_CACHE_TIME_STAMP));
        apiCacheRecord.modelName = cursor.getString(cursor.getColumnIndex(MODEL_CACHE_MODEL_NAME));
        apiCacheRecord.paramHashCode = cursor.getInt(cursor.getColumnIndex(MODEL_CACHE_PARAM_HASH_CODE));
        apiCacheRecord.json = cursor.getString(cursor.getColumnIndex(MODEL_CACHE_JSON));

        cursor.close();

        return apiCacheRecord;
    }


    /**
     * Removes every row with this name and hash. It does nothing when none match.
     */
    public void deleteModelCacheRecord(String modelName, int paramHashCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String args[] = getModelCacheQueryArgs(modelName, paramHashCode);
        db.delete(TABLE_MODEL_CACHE, MODEL_CACHE_WHERE, args);
    }

    public void clearCacheRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MODEL_CACHE, null, null);
    }

    /**
     * Age is measured against each row's own model type. A row is kept when its class cannot be
     * found or created, or when that model has no purge duration.
     */
    public void purgeStaleDbRecords() {
        ArrayList<ApiCacheRecord> purgeRecords = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(String.format(Locale.US, "SELECT * FROM %s", TABLE_MODEL_CACHE), null);

        // Iterate through all db cached records and see if its passed the purge time
        while (cursor.moveToNext()) {
            ApiCacheRecord apiCacheRecord = new ApiCacheRecord();

            apiCacheRecord.id = cursor.getInt(cursor.getColumnIndex(MODEL_CACHE_KEY_ID));
            apiCacheRecord.timestamp = cursor.getLong(cursor.getColumnIndex(MODEL_CACHE_TIME_STAMP));
            // The json column is skipped because only the key and the age are needed.
            apiCacheRecord.modelName = cursor.getString(cursor.getColumnIndex(MODEL_CACHE_MODEL_NAME));
            apiCacheRecord.paramHashCode = cursor.getInt(cursor.getColumnIndex(MODEL_CACHE_PARAM_HASH_CODE));

            try {
                // The stored name is resolved inside Model's package and needs a no-arg
                // constructor. For a name with no such class, the exception is printed and the row
                // stays.
                Class<?> modelclass = Class.forName(Model.class.getPackage().getName() + "." + apiCacheRecord.modelName);
                Model modelInstance = (Model) modelclass.newInstance();
                // Example: saved at 1,000 ms and now 61,000 ms gives dt = 60,000. With a purge
                // duration of 30,000 ms, the row is queued for deletion.
                long dt = System.currentTimeMillis() - apiCacheRecord.timestamp;

                // A null duration means this model's rows never expire here.
                if (modelInstance.getPurgeDuration() != null) {
                    long modelPurge = modelInstance.getPurgeDuration().getMillis();

                    // The comparison is strict, so a row whose age exactly equals the duration
                    // survives.
                    if (dt > modelPurge) {
                        // Add the record to the delete record stack
                        purgeRecords.add(apiCacheRecord);
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Deletions run only after the cursor is closed, so the read pass sees the table
        // unchanged.
        cursor.close();

        // Delete all records meant to be purged
        for (ApiCacheRecord apiCacheRecord : purgeRecords) {
            deleteModelCacheRecord(apiCacheRecord.modelName, apiCacheRecord.paramHashCode);
        }
    }
}
