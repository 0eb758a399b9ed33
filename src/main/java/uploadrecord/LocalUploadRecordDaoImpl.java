package uploadrecord;

import android.database.Cursor;

import com.sydevia.data.LocalUploadRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import t1.m0_2;
import t1.p0_2;
import t1.p_2;
import t1.s0_2;

import v1.b_2;
import v1.c_2;
import v1.f_2;

import x1.k_2;

/**
 * Every write binds its arguments and then runs J() between e() and A(). i() and f(_stmt) sit in
 * finally, so they run even when the statement throws.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalUploadRecordDaoImpl implements LocalUploadRecordDao {
  private final m0_2 __db;

  private final p_2<LocalUploadRecord> __insertionAdapterOfLocalUploadRecord;

  private final s0_2 __preparedStmtOfDeleteByPath;

  private final s0_2 __preparedStmtOfUpdateProgress;

  private final s0_2 __preparedStmtOfUpdateState;

  private final s0_2 __preparedStmtOfMarkPendingFailed;

  private final s0_2 __preparedStmtOfResetFailedToPending;

  private final s0_2 __preparedStmtOfMarkPendingUploading;

  public LocalUploadRecordDaoImpl(final m0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalUploadRecord = new p_2<LocalUploadRecord>(__db) {
      @Override
      public String d() {
        // INSERT OR REPLACE means a row that conflicts on a unique key is replaced instead of
        // failing, so re-inserting a record overwrites it.
        return "INSERT OR REPLACE INTO `LocalUploadRecord` (`path`,`state`,`progress`,`isBigFile`,`offset`,`fileType`,`createTime`,`updateTime`,`uid`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final k_2 statement, final LocalUploadRecord entity) {
        if (entity.getPath() == null) {
          statement.h0(1);
        } else {
          statement.E(1, entity.getPath());
        }
        statement.F(2, entity.getState());
        statement.F(3, entity.getProgress());
        // Stored as 1 or 0; readers treat any nonzero value as true.
        final int _tmp = entity.isBigFile() ? 1 : 0;
        statement.F(4, _tmp);
        if (entity.getOffset() == null) {
          statement.h0(5);
        } else {
          statement.F(5, entity.getOffset());
        }
        statement.F(6, entity.getFileType());
        statement.F(7, entity.getCreateTime());
        statement.F(8, entity.getUpdateTime());
        if (entity.getUid() == null) {
          statement.h0(9);
        } else {
          statement.E(9, entity.getUid());
        }
      }
    };
    this.__preparedStmtOfDeleteByPath = new s0_2(__db) {
      @Override
      public String d() {
        final String _query = "Delete FROM LocalUploadRecord WHERE path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProgress = new s0_2(__db) {
      @Override
      public String d() {
        final String _query = "UPDATE LocalUploadRecord Set progress = ? where path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateState = new s0_2(__db) {
      @Override
      public String d() {
        final String _query = "UPDATE LocalUploadRecord Set state = ? where path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkPendingFailed = new s0_2(__db) {
      @Override
      public String d() {
        // Rows in state 0 become 2; all other rows are left alone.
        final String _query = "UPDATE LocalUploadRecord Set state = 2 where state = 0";
        return _query;
      }
    };
    this.__preparedStmtOfResetFailedToPending = new s0_2(__db) {
      @Override
      public String d() {
        // Rows in state 1 and state 2 both return to 0, whatever the field name says.
        final String _query = "UPDATE LocalUploadRecord Set state = 0 where state in (1,2)";
        return _query;
      }
    };
    this.__preparedStmtOfMarkPendingUploading = new s0_2(__db) {
      @Override
      public String d() {
        // Rows in state 0 become 1. If markPendingFailed runs first, this finds nothing to change.
        final String _query = "UPDATE LocalUploadRecord Set state = 1 where state = 0";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LocalUploadRecord record) {
    // A() is reached only when the insert returns without throwing.
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfLocalUploadRecord.h(record);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteByPath(final String path) {
    __db.d();
    // The statement is taken before e() and handed back through f in finally, so it is returned
    // even on failure.
    final k_2 _stmt = __preparedStmtOfDeleteByPath.a();
    int _argIndex = 1;
    if (path == null) {
      _stmt.h0(_argIndex);
    } else {
      _stmt.E(_argIndex, path);
    }
    __db.e();
    try {
      _stmt.J();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfDeleteByPath.f(_stmt);
    }
  }

  @Override
  public void updateProgress(final String path, final int progress) {
    __db.d();
    final k_2 _stmt = __preparedStmtOfUpdateProgress.a();
    int _argIndex = 1;
    // Binding order follows the SQL: progress is placeholder 1 and path is placeholder 2.
    _stmt.F(_argIndex, progress);
    _argIndex = 2;
    if (path == null) {
      _stmt.h0(_argIndex);
    } else {
      _stmt.E(_argIndex, path);
    }
    __db.e();
    try {
      _stmt.J();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfUpdateProgress.f(_stmt);
    }
  }

  @Override
  public void updateState(final String path, final int state) {
    __db.d();
    final k_2 _stmt = __preparedStmtOfUpdateState.a();
    int _argIndex = 1;
    // state is placeholder 1 and path is placeholder 2, matching the SQL.
    _stmt.F(_argIndex, state);
    _argIndex = 2;
    if (path == null) {
      _stmt.h0(_argIndex);
    } else {
      _stmt.E(_argIndex, path);
    }
    __db.e();
    try {
      _stmt.J();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfUpdateState.f(_stmt);
    }
  }

  @Override
  public void markPendingFailed() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfMarkPendingFailed.a();
    __db.e();
    try {
      _stmt.J();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfMarkPendingFailed.f(_stmt);
    }
  }

  @Override
  public void resetUploadingRecords() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfResetFailedToPending.a();
    __db.e();
    try {
      _stmt.J();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfResetFailedToPending.f(_stmt);
    }
  }

  @Override
  public void markPendingUploading() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfMarkPendingUploading.a();
    __db.e();
    try {
      _stmt.J();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfMarkPendingUploading.f(_stmt);
    }
  }

  @Override
  public List<LocalUploadRecord> getRecordsByState(final int... states) {
    final StringBuilder _stringBuilder = f_2.b();
    // Placeholders are appended per entry of states, and the argument count equals states.length.
    // For example, states {0, 1} binds 0 at index 1 and 1 at index 2.
    _stringBuilder.append("SELECT * FROM LocalUploadRecord where state in (");
    final int _inputSize = states.length;
    f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by createTime DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final p0_2 _statement = p0_2.c(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : states) {
      _statement.F(_argIndex, _item);
      _argIndex++;
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPath = b_2.e(_cursor, "path");
      final int _cursorIndexOfState = b_2.e(_cursor, "state");
      final int _cursorIndexOfProgress = b_2.e(_cursor, "progress");
      final int _cursorIndexOfIsBigFile = b_2.e(_cursor, "isBigFile");
      final int _cursorIndexOfOffset = b_2.e(_cursor, "offset");
      final int _cursorIndexOfFileType = b_2.e(_cursor, "fileType");
      final int _cursorIndexOfCreateTime = b_2.e(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = b_2.e(_cursor, "updateTime");
      final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
      // The capacity is taken from the row count, so the list never grows while rows are read.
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
        // The constructor takes fileType after the two times, unlike the column order. It has no
        // uid, so uid is set afterwards.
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
      // The cursor and the statement are released in finally, including when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalUploadRecord> getRecordsByPath(final String path) {
    // An exact match on path that may return several rows, in no set order.
    final String _sql = "Select * FROM LocalUploadRecord WHERE path = ?";
    final p0_2 _statement = p0_2.c(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.h0(_argIndex);
    } else {
      _statement.E(_argIndex, path);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPath = b_2.e(_cursor, "path");
      final int _cursorIndexOfState = b_2.e(_cursor, "state");
      final int _cursorIndexOfProgress = b_2.e(_cursor, "progress");
      final int _cursorIndexOfIsBigFile = b_2.e(_cursor, "isBigFile");
      final int _cursorIndexOfOffset = b_2.e(_cursor, "offset");
      final int _cursorIndexOfFileType = b_2.e(_cursor, "fileType");
      final int _cursorIndexOfCreateTime = b_2.e(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = b_2.e(_cursor, "updateTime");
      final int _cursorIndexOfUid = b_2.e(_cursor, "uid");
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
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because every column maps straight to an int, long, boolean or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
