/*
 * Concrete Room database that defines a version 2 schema for the subject, StudyEvent and version
 * tables and lazily creates both DAOs. createOpenHelper gives RoomOpenHelper a delegate whose
 * callbacks create or drop the tables and forward create and open events to registered callbacks.
 * After a migration, the delegate also checks that each table has the expected columns. The
 * identity hashes passed with the delegate let Room detect a stored schema that differs from this
 * one. clearAllTables empties all three tables in one transaction and then compacts the file.
 */
package brinotra.com.studymate.data;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.StudyEventDao;
import unnamed.StudyEventStore;
import unnamed.SubjectDao;
import unnamed.SubjectDao_Impl;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

public class RoomAppDataBaseHelper_Impl extends RoomAppDataBaseHelper {
	/**
	 * Volatile so that the double-checked creation in the getters publishes a fully built DAO to
	 * other threads.
	 */
	private volatile SubjectDao _subjectDao;

	private volatile StudyEventStore _studyEventDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
		// The 2 given to the delegate is the schema version Room compares with the stored one to
		// decide whether migrations run.
		final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("CREATE TABLE IF NOT EXISTS `subject` (`id` INTEGER NOT NULL, `name` TEXT, `category_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `StudyEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_type` INTEGER NOT NULL, `event_name` TEXT, `start_date` TEXT, `end_date` TEXT, `subject_id` INTEGER NOT NULL, `subject_string` TEXT, `quality_value` INTEGER NOT NULL, `sent_to_server` INTEGER NOT NULL, `duration` INTEGER NOT NULL)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `version` (`version` INTEGER NOT NULL, PRIMARY KEY(`version`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The single row keyed 42 holds the identity hash that RoomOpenHelper reads on
				// open to confirm the file matches this schema.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"32f19d479b9fb3511a25100f15b5d4d8\")");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Only the three app tables are dropped; room_master_table stays in place.
				_db.execSQL("DROP TABLE IF EXISTS `subject`");
				_db.execSQL("DROP TABLE IF EXISTS `StudyEvent`");
				_db.execSQL("DROP TABLE IF EXISTS `version`");
			}

			@Override
			protected void onCreate(SupportSQLiteDatabase _db) {
				// mCallbacks holds callbacks registered on the database builder and is null when
				// none were added.
				if (mCallbacks != null) {
					int _size = mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The handle is stored and invalidation tracking is set up before the registered
				// callbacks run, so the callbacks receive a database that Room already tracks.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					int _size = mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			protected void validateMigration(SupportSQLiteDatabase _db) {
				// Each Column takes a name, an SQL type, a not-null flag and a primary-key
				// position, where 0 means the column is not in the key; id is key column 1.
				final HashMap<String, TableInfo.Column> _columnsSubject = new HashMap<String, TableInfo.Column>(3);
				_columnsSubject.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsSubject.put("name", new TableInfo.Column("name", "TEXT", false, 0));
				_columnsSubject.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysSubject = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesSubject = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoSubject = new TableInfo("subject", _columnsSubject, _foreignKeysSubject, _indicesSubject);
				final TableInfo _existingSubject = TableInfo.read(_db, "subject");
				// Any difference between the expected and actual layout, such as a missing
				// category_id column or a nullable id, stops the open with an exception that lists
				// both.
				if (! _infoSubject.equals(_existingSubject)) {
					throw new IllegalStateException("Migration didn't properly handle subject(brinotra.com.studymate.data.subjects.model.SubjectModel).\n"
							+ " Expected:\n" + _infoSubject + "\n"
							+ " Found:\n" + _existingSubject);
				}
				// The ten StudyEvent columns mirror the CREATE statement above, so any change to a
				// type, nullability or key there has to be matched here.
				final HashMap<String, TableInfo.Column> _columnsStudyEvent = new HashMap<String, TableInfo.Column>(10);
				_columnsStudyEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsStudyEvent.put("event_type", new TableInfo.Column("event_type", "INTEGER", true, 0));
				_columnsStudyEvent.put("event_name", new TableInfo.Column("event_name", "TEXT", false, 0));
				_columnsStudyEvent.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0));
				_columnsStudyEvent.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0));
				_columnsStudyEvent.put("subject_id", new TableInfo.Column("subject_id", "INTEGER", true, 0));
				_columnsStudyEvent.put("subject_string", new TableInfo.Column("subject_string", "TEXT", false, 0));
				_columnsStudyEvent.put("quality_value", new TableInfo.Column("quality_value", "INTEGER", true, 0));
				_columnsStudyEvent.put("sent_to_server", new TableInfo.Column("sent_to_server", "INTEGER", true, 0));
				_columnsStudyEvent.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysStudyEvent = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesStudyEvent = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoStudyEvent = new TableInfo("StudyEvent", _columnsStudyEvent, _foreignKeysStudyEvent, _indicesStudyEvent);
				final TableInfo _existingStudyEvent = TableInfo.read(_db, "StudyEvent");
				if (! _infoStudyEvent.equals(_existingStudyEvent)) {
					throw new IllegalStateException("Migration didn't properly handle StudyEvent(brinotra.com.studymate.data.StudyEvent.model.StudyModel).\n"
							+ " Expected:\n" + _infoStudyEvent + "\n"
							+ " Found:\n" + _existingStudyEvent);
				}
				final HashMap<String, TableInfo.Column> _columnsVersion = new HashMap<String, TableInfo.Column>(1);
				_columnsVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysVersion = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesVersion = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoVersion = new TableInfo("version", _columnsVersion, _foreignKeysVersion, _indicesVersion);
				final TableInfo _existingVersion = TableInfo.read(_db, "version");
				if (! _infoVersion.equals(_existingVersion)) {
					throw new IllegalStateException("Migration didn't properly handle version(brinotra.com.studymate.data.signInOrUp.model.VersionModel).\n"
							+ " Expected:\n" + _infoVersion + "\n"
							+ " Found:\n" + _existingVersion);
				}
			}
		}, "32f19d479b9fb3511a25100f15b5d4d8", "3b1cec841051040fb7b8fb1fed639534");
		// The open helper takes the database name from the builder configuration, and the
		// RoomOpenHelper callback drives create, upgrade and open.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(callback)
				.build();
		return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// Lists the three tables whose changes the tracker reports to observers.
		return new InvalidationTracker(this, "subject","StudyEvent","version");
	}

	@Override
	public void clearAllTables() {
		// Rejects a call from the main thread unless the builder allowed main-thread queries.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// All three deletes run in one transaction, so either every table is emptied or none
			// is.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `subject`");
			_db.execSQL("DELETE FROM `StudyEvent`");
			_db.execSQL("DELETE FROM `version`");
			super.setTransactionSuccessful();
		} finally {
			// The finally block always ends the transaction and then checkpoints the write-ahead
			// log, which moves its pages into the main file before compaction.
			super.endTransaction();
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
			// is still open, for example when this call is nested in one.
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public SubjectDao getSubjectDao() {
		// The fast path skips locking once the DAO exists. The second null check under the lock
		// stops two threads from each creating one.
		if (_subjectDao != null) {
			return _subjectDao;
		} else {
			synchronized(this) {
				if(_subjectDao == null) {
					_subjectDao = new SubjectDao_Impl(this);
				}
				return _subjectDao;
			}
		}
	}

	@Override
	public StudyEventStore getStudyEventDao() {
		if (_studyEventDao != null) {
			return _studyEventDao;
		} else {
			synchronized(this) {
				// Same double-checked creation as getSubjectDao; the concrete StudyEventDao is
				// returned as a StudyEventStore.
				if(_studyEventDao == null) {
					_studyEventDao = new StudyEventDao(this);
				}
				return _studyEventDao;
			}
		}
	}
}
