/*
 * Stores LocalUploadRecord rows in a Room table of the same name, using write statements set up
 * once in the constructor and a fresh pooled query for each read. Each read maps every cursor row
 * column by column back into a LocalUploadRecord. State is a plain integer column: the bulk
 * methods move rows from 0 to 2, from 0 to 1, and from 1 or 2 back to 0. Every method calls
 * assertNotSuspendingTransaction before touching the database.
 */
package uploadrecord;

import android.database.Cursor;

import com.sydevia.data.LocalUploadRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every write binds its arguments and then runs executeUpdateDelete() between beginTransaction() and setTransactionSuccessful(). endTransaction() and release(_stmt) sit in
 * finally, so they run even when the statement throws.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalUploadRecordDaoImpl implements LocalUploadRecordDao {
  // The database every statement and query runs against; it also owns the transactions the write
  // methods open.
  private final RoomDatabase __db;

  // Binds a record's nine fields into INSERT OR REPLACE, so a row that clashes on a unique key is
  // replaced instead of making the insert fail.
  private final EntityInsertionAdapter<LocalUploadRecord> __insertionAdapterOfLocalUploadRecord;

  // Each SharedSQLiteStatement is reused across calls through acquire and release, so the SQL text
  // is not rebuilt for every write.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateState;

  private final SharedSQLiteStatement __preparedStmtOfMarkPendingFailed;

  // Despite its name, this statement is the one resetUploadingRecords runs.
  private final SharedSQLiteStatement __preparedStmtOfResetFailedToPending;

  private final SharedSQLiteStatement __preparedStmtOfMarkPendingUploading;

  public LocalUploadRecordDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalUploadRecord = new EntityInsertionAdapter<LocalUploadRecord>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 9 used in bind below.
        return "INSERT OR REPLACE INTO `LocalUploadRecord` (`path`,`state`,`progress`,`isBigFile`,`offset`,`fileType`,`createTime`,`updateTime`,`uid`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LocalUploadRecord entity) {
        // Path, offset and uid may be null and are bound as SQL NULL; the other fields are
        // primitives and bound directly.
        if (entity.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPath());
        }
        statement.bindLong(2, entity.getState());
        statement.bindLong(3, entity.getProgress());
        // SQLite has no boolean type, so isBigFile is stored as 1 or 0; the read side treats any
        // nonzero value as true.
        final int _tmp = entity.isBigFile() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getOffset() == null) {
          statement.bindNull(5);
        } else {
          // offset is a boxed Long; the null check above keeps this unboxing from throwing.
          statement.bindLong(5, entity.getOffset());
        }
        statement.bindLong(6, entity.getFileType());
        statement.bindLong(7, entity.getCreateTime());
        statement.bindLong(8, entity.getUpdateTime());
        if (entity.getUid() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUid());
        }
      }
    };
    this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null path binds NULL, and path = NULL is never true in SQL, so deleteByPath(null)
        // deletes no rows.
        final String _query = "Delete FROM LocalUploadRecord WHERE path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LocalUploadRecord Set progress = ? where path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LocalUploadRecord Set state = ? where path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkPendingFailed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with state 0 becomes state 2; rows in other states are left alone.
        final String _query = "UPDATE LocalUploadRecord Set state = 2 where state = 0";
        return _query;
      }
    };
    this.__preparedStmtOfResetFailedToPending = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows in state 1 and rows in state 2 both go back to state 0.
        final String _query = "UPDATE LocalUploadRecord Set state = 0 where state in (1,2)";
        return _query;
      }
    };
    this.__preparedStmtOfMarkPendingUploading = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with state 0 becomes state 1.
        final String _query = "UPDATE LocalUploadRecord Set state = 1 where state = 0";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LocalUploadRecord record) {
    // setTransactionSuccessful() is reached only when the insert returns without throwing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalUploadRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPath(final String path) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction() and handed back through release in finally, so it is returned
    // even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
    // The delete has one placeholder, the path.
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPath.release(_stmt);
    }
  }

  @Override
  public void updateProgress(final String path, final int progress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    // Progress is bound at index 1 because the SQL reads progress = ? before path = ?.
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 2;
    // As in deleteByPath, a null path updates no rows.
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  @Override
  public void updateState(final String path, final int state) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
    int _argIndex = 1;
    // State is index 1 and path index 2, matching the order of the placeholders in the SQL.
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateState.release(_stmt);
    }
  }

  @Override
  public void markPendingFailed() {
    __db.assertNotSuspendingTransaction();
    // The bulk statements have fixed state values in their SQL, so nothing is bound before running
    // them.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkPendingFailed.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkPendingFailed.release(_stmt);
    }
  }

  @Override
  public void resetUploadingRecords() {
    __db.assertNotSuspendingTransaction();
    // This runs the statement stored as __preparedStmtOfResetFailedToPending, moving states 1 and
    // 2 back to 0.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetFailedToPending.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetFailedToPending.release(_stmt);
    }
  }

  @Override
  public void markPendingUploading() {
    __db.assertNotSuspendingTransaction();
    // Example: rows in states 0, 0 and 2 end as 1, 1 and 2.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkPendingUploading.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkPendingUploading.release(_stmt);
    }
  }

  @Override
  public List<LocalUploadRecord> getRecordsByState(final int... states) {
    // The SQL is built per call because the IN list needs one placeholder per state.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM LocalUploadRecord where state in (");
    // A null states array throws NullPointerException here; an empty one yields "in ()", which
    // SQLite accepts and which matches no rows.
    final int _inputSize = states.length;
    // Example: states {0, 2} gives "in (?,?)", then 0 is bound at index 1 and 2 at index 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by createTime DESC");
    final String _sql = _stringBuilder.toString();
    // The states are the only arguments, so the argument count equals the array length.
    final int _argCount = 0 + _inputSize;
    // The query object comes from a shared pool; the release in finally returns it there.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : states) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly, not copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name and throws if the column is absent, so a table
      // lacking any of the nine columns fails before any row is read.
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfIsBigFile = CursorUtil.getColumnIndexOrThrow(_cursor, "isBigFile");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // The list is sized to the row count up front.
      final List<LocalUploadRecord> _result = new ArrayList<LocalUploadRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalUploadRecord _item_1;
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final boolean _tmpIsBigFile;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBigFile);
        // Any nonzero stored value reads as true, matching the 1 or 0 written by the insert.
        _tmpIsBigFile = _tmp != 0;
        final Long _tmpOffset;
        if (_cursor.isNull(_cursorIndexOfOffset)) {
          _tmpOffset = null;
        } else {
          _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        }
        final int _tmpFileType;
        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // The constructor takes fileType last, after the two times, unlike the column order; uid
        // has no constructor argument and is set afterwards.
        _item_1 = new LocalUploadRecord(_tmpPath,_tmpState,_tmpProgress,_tmpIsBigFile,_tmpOffset,_tmpCreateTime,_tmpUpdateTime,_tmpFileType);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item_1.setUid(_tmpUid);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalUploadRecord> getRecordsByPath(final String path) {
    // Returns every matching row as a list, empty when none match; a null path binds NULL and so
    // matches nothing.
    final String _sql = "Select * FROM LocalUploadRecord WHERE path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Row mapping here is the same as in getRecordsByState, column for column.
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfIsBigFile = CursorUtil.getColumnIndexOrThrow(_cursor, "isBigFile");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<LocalUploadRecord> _result = new ArrayList<LocalUploadRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalUploadRecord _item;
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final boolean _tmpIsBigFile;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBigFile);
        _tmpIsBigFile = _tmp != 0;
        final Long _tmpOffset;
        if (_cursor.isNull(_cursorIndexOfOffset)) {
          _tmpOffset = null;
        } else {
          _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        }
        final int _tmpFileType;
        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // Same argument order as in getRecordsByState: fileType comes after both times, and uid is
        // set separately below.
        _item = new LocalUploadRecord(_tmpPath,_tmpState,_tmpProgress,_tmpIsBigFile,_tmpOffset,_tmpCreateTime,_tmpUpdateTime,_tmpFileType);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally keeps the cursor and the pooled query from leaking when a
      // read fails.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps through built-in types and no type converter
  // is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
