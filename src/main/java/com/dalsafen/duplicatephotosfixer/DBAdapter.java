/*
 * Wraps the SQLite database hash.db. It stores per-file rows in ExifInfo and byte-array image
 * hashes in hashTable_64, linking them through fileExifID, which holds an ExifInfo id. Callers
 * construct the adapter, call open() before any query or insert because those methods use the db
 * field that open sets, and call close() when done. A scan can stage paths in tempTable,
 * bulk-insert ExifInfo rows and then hashes for paths not already known, and read the joined rows
 * back through getCommonFilePath.
 */
package com.dalsafen.duplicatephotosfixer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

public class DBAdapter {

    /**
     * Both versions are 1, so the onUpgrade call inside onCreate receives equal old and new
     * versions.
     */
    private static final int DATABASE_VERSION = 1, DATABASE_NEW_VERSION = 1;
    private static final String DATABASE_NAME = "hash.db";
    /**
     * The adapter writes only to hashTable_64, never to this table; getCommonFilePath still
     * left-joins this one.
     */
    private static final String fileInfoVideo = "create table hashTable "
            + "(fileExifID integer primary key autoincrement,"
            + "fileHash blob not null" + ");";
    private static final String fileInfo = "create table hashTable_64 "
            + "(fileExifID integer primary key autoincrement,"
            + "fileHash blob not null" + ");";

    /**
     * filePath is unique. A duplicate path makes insertTempPath return -1, and makes
     * bulkInsertTempPath's execute throw, which ends its transaction without committing.
     */
    private static final String tempTable = "create table tempTable "
            + "(_id integer primary key autoincrement,"
            + "filePath text not null unique" + ");";
    /**
     * SQLite matches column names case-insensitively, so the filePath and gpslatitude spellings
     * used in queries reach these columns.
     */
    private static final String exifInfo = "create table IF NOT EXISTS ExifInfo (" +
            "id integer primary key autoincrement," +
            "filepath text, " +
            "captureDate\tfloat," +
            "fileSize long, " +
            "gpsLatitude long, " +
            "gpsLongitude\tlong, " +
            "pixelWidth INTEGER, " +
            "pixelHeight INTEGER, " +
            "dpiWidth INTEGER, " +
            "dpiHeight INTEGER, " +
            "orientation\tINTEGER" +
            ");";

    private final Context context;
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * The first getWritableDatabase call creates hash.db and runs onCreate. Returns this so that
     * calls can be chained.
     */
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    /**
     * Writes one file in two steps: an ExifInfo row holding only the path and size, then a
     * hashTable_64 row pointing at it. Returns the hash row id, or -1 if that insert fails.
     */
    public long insertHashesh(byte[] byteArr, String filePath, long filesize) {

        // The path and size go to ExifInfo, the hash to hashTable_64 under that row's id.
        ContentValues exif = new ContentValues();
        exif.put("filepath", filePath);
        exif.put("fileSize", filesize);

        ContentValues val = new ContentValues();

        // db.insert returns the new ExifInfo row id, or -1 on failure, and that value is stored as
        // fileExifID.
        val.put("fileExifID", db.insert("ExifInfo", null, exif));
        val.put("fileHash", byteArr);

        return db.insert("hashTable_64", null, val);
    }

    public Cursor getAllHashValues() {
        return db.rawQuery("select * from hashTable_64", null);
    }

    /**
     * Returns ExifInfo columns joined with their hash rows for one exact path. The cursor is empty
     * when the path is unknown or has no hash, and the caller must close it.
     */
    public Cursor getFilePath(String filename) {
        return db.rawQuery("select * from ExifInfo e1 inner join hashTable_64 h1 on e1.id = h1.fileExifID where e1.filepath=?", new String[]{String.valueOf(filename)});
    }

    /**
     * Inserts every key of the map in one transaction using a single compiled statement; the map
     * values are never read. Any failed execute propagates, and all rows from this call are rolled
     * back.
     */
    public void bulkInsertTempPath(HashMap<String, FilePathURIModelClass> filePathHashMap) {

        db.beginTransaction();
        SQLiteStatement sqlStatement = db.compileStatement("INSERT INTO tempTable ( filepath) VALUES ( ? )");

        try {
            for (String mpath : filePathHashMap.keySet()) {
                sqlStatement.bindString(1, mpath);
                sqlStatement.execute();
                sqlStatement.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            sqlStatement.close();
            db.endTransaction();
        }
    }

    public Cursor getExifId(String filePath) {
        String query = "SELECT id FROM ExifInfo WHERE filePath = ?";
        return db.rawQuery(query, new String[]{String.valueOf(filePath)});
    }

    /**
     * For each path in hashes that is not a key of pathHashesWithPicSizeHashes, inserts an
     * ExifInfo row. Only the path and the getFile() length are bound, so every other column is
     * stored as NULL. All rows commit together or not at all.
     */
    public void bulkInsertExifInfo(HashMap<String, FilePathURIModelClass> hashes, HashMap<String, String> pathHashesWithPicSizeHashes) {
        db.beginTransaction();
        String query = "INSERT INTO ExifInfo (filePath," +
                "captureDate," +
                "fileSize," +
                "gpslatitude," +
                "gpsLongitude," +
                "pixelWidth," +
                "pixelHeight," +
                "dpiWidth," +
                "dpiHeight," +
                "orientation" +
                ") VALUES (?,?,?,?,?,?,?,?,?,?)";
        SQLiteStatement sqlStatement = db.compileStatement(query);

        try {
            for (String mpath : hashes.keySet()) {
                if (!pathHashesWithPicSizeHashes.containsKey(mpath)) {
                    sqlStatement.bindString(1, mpath);
                    sqlStatement.bindLong(3, hashes.get(mpath).getFile().length());
                    sqlStatement.execute();
                    sqlStatement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            sqlStatement.close();
            db.endTransaction();
        }
    }

    /**
     * For each image whose path is not a key of pathHashesWithPicSizeHashes, looks up its ExifInfo
     * id by path and inserts that id with the image's byteArr. This means bulkInsertExifInfo must
     * run first so the ids exist. A path without an ExifInfo row makes getLong fail; the exception
     * is printed, that entry is skipped, and the rest still commit.
     */
    public void bulkInsertHashes(final HashMap<Integer, ImageFileInfo> hashes, HashMap<String, byte[]> pathHashesWithPicSizeHashes) {
        db.beginTransaction();
        String query = "INSERT INTO hashTable_64 ( " +
                "fileExifID, " +
                "fileHash " +
                ") VALUES ( ?, ? )";

        SQLiteStatement sqlStatement = db.compileStatement(query);

        try {
            for (Integer key : hashes.keySet()) {
                if (!pathHashesWithPicSizeHashes.containsKey(hashes.get(key).filePath)) {
                    Cursor cursor = null;
                    try {
                        cursor = getExifId(hashes.get(key).filePath);
                        // When a path has several ExifInfo rows, the id of the first returned row
                        // is used.
                        cursor.moveToFirst();
                        sqlStatement.bindLong(1, cursor.getLong(cursor.getColumnIndex("id")));
                        sqlStatement.bindBlob(2, hashes.get(key).byteArr);
                        sqlStatement.execute();
                        sqlStatement.clearBindings();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            sqlStatement.close();
            db.endTransaction();
        }
    }

    public long insertTempPath(String filePath) {
        ContentValues val = new ContentValues();
        val.put("filepath", filePath);

        return db.insert("tempTable", null, val);
    }

    /**
     * Returns the ExifInfo rows whose path is staged in tempTable, with hash columns from
     * hashTable and hashTable_64. Because both are left joins, a path without a hash still
     * appears, with NULL hash columns.
     */
    public Cursor getCommonFilePath() {
        return db.rawQuery("select * from exifInfo e1 inner join tempTable t1 on t1.filepath = e1.filepath left join hashtable h2 on h2.fileexifid = e1.id left join  hashTable_64 h1 on e1.id= h1.fileexifid", null);
    }

    public Cursor getTempFilePath() {
        return db.rawQuery("select * from tempTable", null);
    }

    /**
     * Clears only the staging paths; ExifInfo and hash rows stay.
     */
    public void deleteTempPath() {
        db.execSQL("delete from tempTable");
    }

    /**
     * Removes every hash but keeps the ExifInfo rows, whose ids then have no matching hash until
     * new ones are inserted.
     */
    public void deleteMainTable() {
        db.execSQL("delete from hashTable_64");
    }

    public void bulkInsertHashes() {
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(fileInfoVideo);
            db.execSQL(fileInfo);
            db.execSQL(tempTable);
            db.execSQL(exifInfo);
            onUpgrade(db, DATABASE_VERSION, DATABASE_NEW_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

        }
    }
}
