/*
 * Persists and reads Meta records in the meta_table table of a Room database: client, device,
 * region, user agent and session strings plus a numeric id and an external id. insert and
 * removeFirst run synchronously, each inside its own transaction. get returns a Single that looks
 * up a record by external id when subscribed. The insertion adapter and the delete statement are
 * created once in the constructor and reused by every insert and delete.
 */
package com.dradalin.metrics.persistence;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class MetaMetaDao_Impl implements Meta.MetaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMeta;

  private final SharedSQLiteStatement __preparedStmtOfRemoveFirst;

  public MetaMetaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeta = new EntityInsertionAdapter<Meta>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets the bind indexes used below, with id as the ninth placeholder
        // and external_id as the tenth; nullif(?, 0) turns an id of 0 into NULL so the database
        // assigns one.
        return "INSERT OR ABORT INTO `meta_table`(`client_id`,`client_type`,`client_version`,`client_device`,`company_marker`,`region_code`,`user_agent`,`user_session_id`,`id`,`external_id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Meta value) {
        // Each string field binds NULL when it is absent, which keeps the positional indexes
        // aligned with the column list.
        if (value.getClientId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getClientId());
        }
        if (value.getClientType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientType());
        }
        if (value.getClientVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientVersion());
        }
        if (value.getClientDevice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientDevice());
        }
        if (value.getCompanyMarker() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyMarker());
        }
        if (value.getRegionCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRegionCode());
        }
        if (value.getUserAgent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserAgent());
        }
        if (value.getUserSessionId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserSessionId());
        }
        // id is bound as a long at index 9 with no null branch, matching its place between the
        // session id and the external id in the column list.
        stmt.bindLong(9, value.getId());
        if (value.getExternalId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExternalId());
        }
      }
    };
    this.__preparedStmtOfRemoveFirst = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM meta_table WHERE id IN (SELECT id FROM meta_table ORDER BY id ASC LIMIT ?)";
        return _query;
      }
    };
  }

  @Override
  public long insert(Meta meta) {
    // Returns the new row id; the transaction commits only if setTransactionSuccessful is reached
    // before the finally block runs, and otherwise the insert is rolled back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMeta.insertAndReturnId(meta);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeFirst(long count) {
    // Deletes the count rows with the lowest ids, so ids 1, 2 and 5 with a count of 2 lose 1 and
    // 2; the statement is released after the transaction ends, whatever the outcome.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFirst.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, count);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveFirst.release(_stmt);
    }
  }

  @Override
  public Single<Meta> get(String externalId) {
    // A null externalId is bound as NULL, and external_id == NULL is never true in SQLite, so such
    // a lookup finds no row and the Single fails.
    final String _sql = "SELECT * FROM meta_table WHERE external_id == ?";
    // The key is bound once, when get is called, so every subscription to the returned Single
    // repeats the same lookup with the same key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (externalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, externalId);
    }
    return Single.fromCallable(new Callable<Meta>() {
      @Override
      public Meta call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("client_id");
          final int _cursorIndexOfClientType = _cursor.getColumnIndexOrThrow("client_type");
          final int _cursorIndexOfClientVersion = _cursor.getColumnIndexOrThrow("client_version");
          final int _cursorIndexOfClientDevice = _cursor.getColumnIndexOrThrow("client_device");
          final int _cursorIndexOfCompanyMarker = _cursor.getColumnIndexOrThrow("company_marker");
          final int _cursorIndexOfRegionCode = _cursor.getColumnIndexOrThrow("region_code");
          final int _cursorIndexOfUserAgent = _cursor.getColumnIndexOrThrow("user_agent");
          final int _cursorIndexOfUserSessionId = _cursor.getColumnIndexOrThrow("user_session_id");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("external_id");
          final Meta _result;
          // Only the first matching row is read; since the query has no ORDER BY, which row comes
          // back when several share an external id is not fixed.
          if (_cursor.moveToFirst()) {
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpClientType;
            _tmpClientType = _cursor.getString(_cursorIndexOfClientType);
            final String _tmpClientVersion;
            _tmpClientVersion = _cursor.getString(_cursorIndexOfClientVersion);
            final String _tmpClientDevice;
            _tmpClientDevice = _cursor.getString(_cursorIndexOfClientDevice);
            final String _tmpCompanyMarker;
            _tmpCompanyMarker = _cursor.getString(_cursorIndexOfCompanyMarker);
            final String _tmpRegionCode;
            _tmpRegionCode = _cursor.getString(_cursorIndexOfRegionCode);
            final String _tmpUserAgent;
            _tmpUserAgent = _cursor.getString(_cursorIndexOfUserAgent);
            final String _tmpUserSessionId;
            _tmpUserSessionId = _cursor.getString(_cursorIndexOfUserSessionId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpExternalId;
            _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            _result = new Meta(_tmpClientId,_tmpClientType,_tmpClientVersion,_tmpClientDevice,_tmpCompanyMarker,_tmpRegionCode,_tmpUserAgent,_tmpUserSessionId,_tmpId,_tmpExternalId);
          } else {
            _result = null;
          }
          // A missing row becomes an EmptyResultSetException error on the Single, because a Single
          // cannot emit null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is released only when the callable is garbage collected, so repeated
        // subscriptions can keep reusing it until then.
        _statement.release();
      }
    });
  }
}
