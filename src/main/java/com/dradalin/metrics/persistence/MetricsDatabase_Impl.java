/*
 * Room's database implementation for two tables, Event and meta_table, at schema version 2.
 * createOpenHelper gives Room's open helper a delegate that creates, drops, validates and opens
 * the schema. It also stamps the identity hash into room_master_table so that later opens can
 * compare it, and the configuration's helper factory then builds the SQLite helper around that
 * delegate. The invalidation tracker watches the same two tables. clearAllTables empties both in
 * one transaction. Each dao getter creates its dao once per database instance, on first call,
 * under this object's lock.
 */
package com.dradalin.metrics.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.lang.IllegalStateException;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class MetricsDatabase_Impl extends MetricsDatabase {
  /**
   * Volatile, so the unlocked read in eventDao sees a dao that another thread has fully built. It
   * stays null until the first eventDao call.
   */
  private volatile Event.EventDao _eventDao;

  private volatile Meta.MetaDao _metaDao;

  /**
   * The 2 given to RoomOpenHelper.Delegate is the schema version. Room compares it with the file's
   * version to decide between creating the tables, migrating and validating.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The tables are the ones the dao impls' SQL reads and writes. The identity hash is checked
    // against room_master_table on each open; a database written with other tables fails there.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match what validateMigration expects.
        // Only contentType, contentTransferEncoding and contentVersion may hold null.
        // AUTOINCREMENT gives inserted rows increasing ids that are not reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`contentType` TEXT, `contentTransferEncoding` TEXT, `contentVersion` TEXT, `attributes` TEXT NOT NULL, `externalId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `wrappedDate` TEXT NOT NULL, `tags` TEXT NOT NULL, `value` REAL NOT NULL, `valueTypeId` INTEGER NOT NULL, `valueUnitId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `meta_table` (`client_id` TEXT NOT NULL, `client_type` TEXT NOT NULL, `client_version` TEXT NOT NULL, `client_device` TEXT NOT NULL, `company_marker` TEXT NOT NULL, `region_code` TEXT NOT NULL, `user_agent` TEXT NOT NULL, `user_session_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `external_id` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same hash that is passed to RoomOpenHelper below, so a database created here
        // passes the identity check on its next open. INSERT OR REPLACE keeps one row under that
        // id.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4d1c6a0e2b7f93a85e0c1f6d7b2a9e31\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place. Its row is overwritten by the INSERT OR REPLACE in
        // createAllTables when the tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `Event`");
        _db.execSQL("DROP TABLE IF EXISTS `meta_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when none were added. Otherwise each callback sees the new database,
        // in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so both work with the
        // database that has just opened.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected shape of Event. TableInfo.Column takes the name, the type, a not-null flag
        // and a primary key position, where 0 means the column is not part of the key. The
        // capacity of 12 is the column count.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(12);
        _columnsEvent.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0));
        _columnsEvent.put("contentTransferEncoding", new TableInfo.Column("contentTransferEncoding", "TEXT", false, 0));
        _columnsEvent.put("contentVersion", new TableInfo.Column("contentVersion", "TEXT", false, 0));
        _columnsEvent.put("attributes", new TableInfo.Column("attributes", "TEXT", true, 0));
        _columnsEvent.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0));
        _columnsEvent.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0));
        _columnsEvent.put("wrappedDate", new TableInfo.Column("wrappedDate", "TEXT", true, 0));
        _columnsEvent.put("tags", new TableInfo.Column("tags", "TEXT", true, 0));
        _columnsEvent.put("value", new TableInfo.Column("value", "REAL", true, 0));
        _columnsEvent.put("valueTypeId", new TableInfo.Column("valueTypeId", "INTEGER", true, 0));
        _columnsEvent.put("valueUnitId", new TableInfo.Column("valueUnitId", "INTEGER", true, 0));
        // id is the only key column, at position 1.
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // With empty sets, the table read back must have no foreign keys and no indices, or the
        // comparison fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "Event");
        // Example: a migration that left tags nullable reads back with its not-null flag false.
        // The two TableInfo objects then differ, and opening throws with both descriptions in the
        // message.
        if (! _infoEvent.equals(_existingEvent)) {
          throw new IllegalStateException("Migration didn't properly handle Event(com.dradalin.metrics.persistence.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        // The same check for meta_table's 10 columns. user_session_id is its only nullable column.
        final HashMap<String, TableInfo.Column> _columnsMeta = new HashMap<String, TableInfo.Column>(10);
        _columnsMeta.put("client_id", new TableInfo.Column("client_id", "TEXT", true, 0));
        _columnsMeta.put("client_type", new TableInfo.Column("client_type", "TEXT", true, 0));
        _columnsMeta.put("client_version", new TableInfo.Column("client_version", "TEXT", true, 0));
        _columnsMeta.put("client_device", new TableInfo.Column("client_device", "TEXT", true, 0));
        _columnsMeta.put("company_marker", new TableInfo.Column("company_marker", "TEXT", true, 0));
        _columnsMeta.put("region_code", new TableInfo.Column("region_code", "TEXT", true, 0));
        _columnsMeta.put("user_agent", new TableInfo.Column("user_agent", "TEXT", true, 0));
        _columnsMeta.put("user_session_id", new TableInfo.Column("user_session_id", "TEXT", false, 0));
        _columnsMeta.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMeta.put("external_id", new TableInfo.Column("external_id", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeta = new TableInfo("meta_table", _columnsMeta, _foreignKeysMeta, _indicesMeta);
        final TableInfo _existingMeta = TableInfo.read(_db, "meta_table");
        if (! _infoMeta.equals(_existingMeta)) {
          throw new IllegalStateException("Migration didn't properly handle meta_table(com.dradalin.metrics.persistence.Meta).\n"
                  + " Expected:\n" + _infoMeta + "\n"
                  + " Found:\n" + _existingMeta);
        }
      }
    }, "4d1c6a0e2b7f93a85e0c1f6d7b2a9e31");
    // The callback is the RoomOpenHelper above, so creating, opening and version changes all pass
    // through its delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried in the configuration decides which SQLite helper implementation opens
    // the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of either table are notified after writes to it. These names must match the table
    // names in the SQL above.
    return new InvalidationTracker(this, "Event","meta_table");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE without WHERE removes the rows but keeps both tables and room_master_table, so the
      // schema and the identity check are unaffected.
      _db.execSQL("DELETE FROM `Event`");
      _db.execSQL("DELETE FROM `meta_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. If either DELETE
      // fails, both tables roll back.
      super.endTransaction();
      // The FULL checkpoint moves the write-ahead log's pages into the main file before VACUUM
      // rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Event.EventDao eventDao() {
    // Double-checked locking. The fast path reads the volatile field without the lock, and the
    // second check under the lock keeps two threads from each creating a dao.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventEventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  @Override
  public Meta.MetaDao metaDao() {
    // The same pattern as eventDao, on the same lock, so building one dao briefly holds up the
    // other getter's slow path.
    if (_metaDao != null) {
      return _metaDao;
    } else {
      synchronized(this) {
        if(_metaDao == null) {
          _metaDao = new MetaMetaDao_Impl(this);
        }
        return _metaDao;
      }
    }
  }
}
