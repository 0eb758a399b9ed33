/*
 * Maps CallRecordNew objects to rows of CALL_RECORD_NEW for greenDAO, keyed by the _id column.
 * bindValues writes the four fields into a statement at parameters 1 to 4. readEntity reads them
 * back from cursor positions offset to offset+3. The same column order runs through createTable,
 * Properties, bindValues and readEntity, so a column added or moved must change all of them
 * together. After an insert, updateKeyAfterInsert stores the new row id in the entity.
 */
package com.xm.device.idr.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of table CALL_RECORD_NEW, which holds the CallRecordNew rows. */
public class CallRecordNewDao extends AbstractDao<CallRecordNew, Long> {
    public static final String TABLENAME = "CALL_RECORD_NEW";

    /** The columns, for queries. */
    public static class Properties {
        /**
         * The ordinals 0 to 3 give each column's cursor position relative to offset. true marks
         * the primary key, which is stored in the column named _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property DevId = new Property(1, String.class, "devId", false, "DEV_ID");
        public static final Property AlarmID = new Property(2, String.class, "alarmID", false, "ALARM_ID");
        public static final Property AlarmTime = new Property(3, String.class, "alarmTime", false, "ALARM_TIME");
    }

    public CallRecordNewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without ifNotExists, creating the table while it already exists makes SQLite fail.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD_NEW\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DEV_ID\" TEXT," +
                "\"ALARM_ID\" TEXT," +
                "\"ALARM_TIME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD_NEW\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecordNew entity) {
        // Clearing first keeps a value bound for an earlier entity from lingering in a parameter
        // that is skipped for null. An unbound parameter is written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, and SQLite then assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.getDevId() != null) {
            stmt.bindString(2, entity.getDevId());
        }
        if (entity.getAlarmID() != null) {
            stmt.bindString(3, entity.getAlarmID());
        }
        if (entity.getAlarmTime() != null) {
            stmt.bindString(4, entity.getAlarmTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecordNew entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.getDevId() != null) {
            stmt.bindString(2, entity.getDevId());
        }
        if (entity.getAlarmID() != null) {
            stmt.bindString(3, entity.getAlarmID());
        }
        if (entity.getAlarmTime() != null) {
            stmt.bindString(4, entity.getAlarmTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset itself, as column 0 of the row.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CallRecordNew readEntity(Cursor cursor, int offset) {
        return new CallRecordNew(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, CallRecordNew entity, int offset) {
        // Fills an existing object in place instead of making a new one, in the same column order.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDevId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlarmID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlarmTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CallRecordNew entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the insert's row id is the _id value, so the entity
        // then matches its stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecordNew entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(CallRecordNew entity) {
        // A set id marks an entity that already has a row or was given a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Stored rows may be updated in place by key.
        return true;
    }
}
