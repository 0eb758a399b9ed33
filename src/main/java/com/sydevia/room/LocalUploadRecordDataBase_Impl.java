/*
 * Opens and checks the SQLite database behind LocalUploadRecordDataBase through Room.
 * createOpenHelper gives Room a delegate that creates the LocalUploadRecord table and the master
 * row holding the identity hash, and drops the table for a destructive migration. On every open it
 * also compares the real table layout with the expected one. The invalidation tracker watches the
 * same table, and localUploadRecordDao builds one DAO lazily.
 */
package com.sydevia.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import uploadrecord.LocalUploadRecordDao;
import uploadrecord.LocalUploadRecordDaoImpl;

/**
 * Room's implementation of LocalUploadRecordDataBase (what its annotation processor makes):
 * version 1, one table LocalUploadRecord keyed by path.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalUploadRecordDataBase_Impl extends LocalUploadRecordDataBase {
    // path is the primary key, so there is one row per file path. offset and uid are the only
    // nullable columns, and the schema check below must match these columns exactly.
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `LocalUploadRecord` (`path` TEXT NOT NULL, "
            + "`state` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `isBigFile` INTEGER NOT NULL, `offset` INTEGER, "
            + "`fileType` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `uid` TEXT, "
            + "PRIMARY KEY(`path`))";
    // This hash is written into room_master_table when the database is created and compared on
    // each open. Room rejects a database that carries a different hash.
    private static final String IDENTITY_HASH = "local_upload_record_v1";

    // The field is volatile so the double-checked creation in localUploadRecordDao gives other
    // threads a fully built DAO.
    private volatile LocalUploadRecordDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is compared with the file's version. On a change, the builder's destructive
        // fallback drops the table and recreates it through createAllTables.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_TABLE);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `LocalUploadRecord`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks holds callbacks added through the builder and may be null when there
                // are none.
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is recorded and the invalidation tracker set up on it before
                // any callback runs.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(9);
                // In each Column the boolean marks NOT NULL, and the number is the position in the
                // primary key: 1 for path, 0 for the other columns.
                columns.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("isBigFile", new TableInfo.Column("isBigFile", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("offset", new TableInfo.Column("offset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo expected = new TableInfo("LocalUploadRecord", columns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existing = TableInfo.read(db, "LocalUploadRecord");
                // TableInfo equality compares columns, foreign keys and indices. Any difference,
                // such as offset declared NOT NULL, makes the open fail, and the message shows
                // both layouts.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "LocalUploadRecord\n Expected:\n"
                            + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No view tables are mapped, so only LocalUploadRecord is observed, and writes to it
        // notify queries that watch it.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, java.util.Set<String>>(0), "LocalUploadRecord");
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread unless the builder allowed main-thread queries, so
        // callers can run it on executor.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `LocalUploadRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, the checkpoint writes the WAL back and VACUUM shrinks
            // the file. VACUUM is skipped while a caller's outer transaction is still open,
            // because SQLite rejects it inside a transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LocalUploadRecordDao localUploadRecordDao() {
        // Once the DAO exists it is returned without locking. The second check under the lock
        // stops two threads from each creating one.
        if (dao != null) {
            return dao;
        }
        synchronized (this) {
            if (dao == null) {
                dao = new LocalUploadRecordDaoImpl(this);
            }
            return dao;
        }
    }
}
