/*
 * Stores metric events in the Event table of a Room database and reads them back. insert and
 * removeFirst run on the calling thread, each inside its own transaction. count and all return
 * Singles that defer their query until subscription. removeFirst drops the rows with the lowest
 * ids. The insertion adapter and the delete statement are created once in the constructor and
 * reused by every call.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class EventEventDao_Impl implements Event.EventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEvent;

  /**
   * Holds the reusable DELETE statement; each acquire must be paired with a release so the
   * compiled statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveFirst;

  public EventEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // The id is bound through nullif(?, 0), so an Event whose id is 0 is inserted with a NULL
        // id and SQLite assigns the next rowid, while a nonzero id is written as given and a clash
        // with an existing id aborts the insert.
        return "INSERT OR ABORT INTO `Event`(`contentType`,`contentTransferEncoding`,`contentVersion`,`attributes`,`externalId`,`eventType`,`wrappedDate`,`tags`,`value`,`valueTypeId`,`valueUnitId`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        // String columns 1 to 6 bind NULL when the getter returns null, because bindString does
        // not accept a null value.
        if (value.getContentType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContentType());
        }
        if (value.getContentTransferEncoding() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContentTransferEncoding());
        }
        if (value.getContentVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentVersion());
        }
        if (value.getAttributes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAttributes());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExternalId());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEventType());
        }
        final String _tmp;
        // The wrapped date and the tag map are first turned into text by their converters, and the
        // null check applies to that converted text rather than to the original object.
        _tmp = Event.WrappedDate.WrappedDateConverter.convertToDatabaseValue(value.getWrappedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Event.EventsConverter.convertToDatabaseValue(value.getTags());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        // Numeric columns are bound directly with no null branch; the id at index 12 is the value
        // the nullif in the query compares against 0.
        stmt.bindDouble(9, value.getValue());
        stmt.bindLong(10, value.getValueTypeId());
        stmt.bindLong(11, value.getValueUnitId());
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfRemoveFirst = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Event WHERE id IN (SELECT id FROM Event ORDER BY id ASC LIMIT ?)";
        return _query;
      }
    };
  }

  @Override
  public long insert(Event event) {
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached; if
    // the adapter throws, the transaction is rolled back and the exception propagates to the
    // caller.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEvent.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeFirst(long count) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFirst.acquire();
    __db.beginTransaction();
    try {
      // Example: with ids 3, 4, 7 and 9 and a count of 2, the subquery selects 3 and 4 and only
      // those rows are deleted; a count of 0 deletes nothing.
      _stmt.bindLong(1, count);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared holder only after the transaction has ended, and
      // being in finally it is released even when the delete throws.
      __preparedStmtOfRemoveFirst.release(_stmt);
    }
  }

  @Override
  public Single<Integer> count() {
    final String _sql = "SELECT COUNT(1) FROM Event";
    // The query object is acquired once when count() is called, not per subscription; every run of
    // the Single reuses it until the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // COUNT(1) returns one row even for an empty table, so an empty table emits 0 rather
          // than an error.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            // The missing value reaches subscribers as an error on the Single rather than as a
            // null result.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing in finalize ties the return of the query object to garbage collection of the
      // callable, not to the end of a subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Event>> all() {
    final String _sql = "SELECT * FROM Event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Event>>() {
      @Override
      public List<Event> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
          // fails the Single if any expected column is absent.
          final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfContentTransferEncoding = _cursor.getColumnIndexOrThrow("contentTransferEncoding");
          final int _cursorIndexOfContentVersion = _cursor.getColumnIndexOrThrow("contentVersion");
          final int _cursorIndexOfAttributes = _cursor.getColumnIndexOrThrow("attributes");
          final int _cursorIndexOfExternalId = _cursor.getColumnIndexOrThrow("externalId");
          final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
          final int _cursorIndexOfWrappedDate = _cursor.getColumnIndexOrThrow("wrappedDate");
          final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfValueTypeId = _cursor.getColumnIndexOrThrow("valueTypeId");
          final int _cursorIndexOfValueUnitId = _cursor.getColumnIndexOrThrow("valueUnitId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          // The list is presized to the row count, and an empty table yields an empty list instead
          // of an error.
          final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Event _item;
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            final String _tmpContentTransferEncoding;
            _tmpContentTransferEncoding = _cursor.getString(_cursorIndexOfContentTransferEncoding);
            final String _tmpContentVersion;
            _tmpContentVersion = _cursor.getString(_cursorIndexOfContentVersion);
            final String _tmpAttributes;
            _tmpAttributes = _cursor.getString(_cursorIndexOfAttributes);
            final String _tmpExternalId;
            _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            final String _tmpEventType;
            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            final Event.WrappedDate _tmpWrappedDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfWrappedDate);
            // The stored date text and tag text go back through the same converters that insert
            // used, in the reverse direction.
            _tmpWrappedDate = Event.WrappedDate.WrappedDateConverter.convertToEntityProperty(_tmp);
            final Map<String, String> _tmpTags;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTags);
            _tmpTags = Event.EventsConverter.convertToEntityProperty(_tmp_1);
            final float _tmpValue;
            // value is read back with getFloat while insert binds it with bindDouble, so the
            // result comes back at float precision.
            _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
            final int _tmpValueTypeId;
            _tmpValueTypeId = _cursor.getInt(_cursorIndexOfValueTypeId);
            final int _tmpValueUnitId;
            _tmpValueUnitId = _cursor.getInt(_cursorIndexOfValueUnitId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // The arguments follow the positional order of the Event constructor, which must be
            // kept in step with the column list in the insert query.
            _item = new Event(_tmpContentType,_tmpContentTransferEncoding,_tmpContentVersion,_tmpAttributes,_tmpExternalId,_tmpEventType,_tmpWrappedDate,_tmpTags,_tmpValue,_tmpValueTypeId,_tmpValueUnitId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
