package brinotra.com.studymate.data;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.StudyEventDao;
import unnamed.StudyEventStore;
import unnamed.SubjectDao;
import unnamed.SubjectDao_Impl;
import unnamed.ab;
import unnamed.g;
import unnamed.h;
import unnamed.q;
import unnamed.t;
import unnamed.x;

public class RoomAppDataBaseHelper_Impl extends RoomAppDataBaseHelper {
	private volatile SubjectDao _studyDao;

	private volatile StudyEventStore _versionDao;

	@Override
	protected h b(final q configuration) {
		final x callback = new x(configuration, new x.a(2) {
			@Override
			public void b(g _db) {
				_db.c("CREATE TABLE IF NOT EXISTS `subject` (`id` INTEGER NOT NULL, `name` TEXT, `category_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.c("CREATE TABLE IF NOT EXISTS `StudyEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_type` INTEGER NOT NULL, `event_name` TEXT, `start_date` TEXT, `end_date` TEXT, `subject_id` INTEGER NOT NULL, `subject_string` TEXT, `quality_value` INTEGER NOT NULL, `sent_to_server` INTEGER NOT NULL, `duration` INTEGER NOT NULL)");
				_db.c("CREATE TABLE IF NOT EXISTS `version` (`version` INTEGER NOT NULL, PRIMARY KEY(`version`))");
				_db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"32f19d479b9fb3511a25100f15b5d4d8\")");
			}

			@Override
			public void a(g _db) {
				_db.c("DROP TABLE IF EXISTS `subject`");
				_db.c("DROP TABLE IF EXISTS `StudyEvent`");
				_db.c("DROP TABLE IF EXISTS `version`");
			}

			@Override
			protected void d(g _db) {
				if (c_3 != null) {
					int _size = c_3.size();
					for (int _i = 0; _i < _size; _i++) {
						c_3.get(_i).a(_db);
					}
				}
			}

			@Override
			public void c(g _db) {
				a_4 = _db;
				RoomAppDataBaseHelper_Impl.this.a(_db);
				if (c_3 != null) {
					int _size = c_3.size();
					for (int _i = 0; _i < _size; _i++) {
						c_3.get(_i).b(_db);
					}
				}
			}

			@Override
			protected void e(g _db) {
				final HashMap<String, ab.a> _columnsSubject = new HashMap<String, ab.a>(3);
				_columnsSubject.put("id", new ab.a("id", "INTEGER", true, 1));
				_columnsSubject.put("name", new ab.a("name", "TEXT", false, 0));
				_columnsSubject.put("category_id", new ab.a("category_id", "INTEGER", true, 0));
				final HashSet<ab.b> _foreignKeysSubject = new HashSet<ab.b>(0);
				final HashSet<ab.d> _indicesSubject = new HashSet<ab.d>(0);
				final ab _infoSubject = new ab("subject", _columnsSubject, _foreignKeysSubject, _indicesSubject);
				final ab _existingSubject = ab.a(_db, "subject");
				if (! _infoSubject.equals(_existingSubject)) {
					throw new IllegalStateException("Migration didn't properly handle subject(brinotra.com.studymate.data.subjects.model.SubjectModel).\n"
							+ " Expected:\n" + _infoSubject + "\n"
							+ " Found:\n" + _existingSubject);
				}
				final HashMap<String, ab.a> _columnsStudyEvent = new HashMap<String, ab.a>(10);
				_columnsStudyEvent.put("id", new ab.a("id", "INTEGER", true, 1));
				_columnsStudyEvent.put("event_type", new ab.a("event_type", "INTEGER", true, 0));
				_columnsStudyEvent.put("event_name", new ab.a("event_name", "TEXT", false, 0));
				_columnsStudyEvent.put("start_date", new ab.a("start_date", "TEXT", false, 0));
				_columnsStudyEvent.put("end_date", new ab.a("end_date", "TEXT", false, 0));
				_columnsStudyEvent.put("subject_id", new ab.a("subject_id", "INTEGER", true, 0));
				_columnsStudyEvent.put("subject_string", new ab.a("subject_string", "TEXT", false, 0));
				_columnsStudyEvent.put("quality_value", new ab.a("quality_value", "INTEGER", true, 0));
				_columnsStudyEvent.put("sent_to_server", new ab.a("sent_to_server", "INTEGER", true, 0));
				_columnsStudyEvent.put("duration", new ab.a("duration", "INTEGER", true, 0));
				final HashSet<ab.b> _foreignKeysStudyEvent = new HashSet<ab.b>(0);
				final HashSet<ab.d> _indicesStudyEvent = new HashSet<ab.d>(0);
				final ab _infoStudyEvent = new ab("StudyEvent", _columnsStudyEvent, _foreignKeysStudyEvent, _indicesStudyEvent);
				final ab _existingStudyEvent = ab.a(_db, "StudyEvent");
				if (! _infoStudyEvent.equals(_existingStudyEvent)) {
					throw new IllegalStateException("Migration didn't properly handle StudyEvent(brinotra.com.studymate.data.StudyEvent.model.StudyModel).\n"
							+ " Expected:\n" + _infoStudyEvent + "\n"
							+ " Found:\n" + _existingStudyEvent);
				}
				final HashMap<String, ab.a> _columnsVersion = new HashMap<String, ab.a>(1);
				_columnsVersion.put("version", new ab.a("version", "INTEGER", true, 1));
				final HashSet<ab.b> _foreignKeysVersion = new HashSet<ab.b>(0);
				final HashSet<ab.d> _indicesVersion = new HashSet<ab.d>(0);
				final ab _infoVersion = new ab("version", _columnsVersion, _foreignKeysVersion, _indicesVersion);
				final ab _existingVersion = ab.a(_db, "version");
				if (! _infoVersion.equals(_existingVersion)) {
					throw new IllegalStateException("Migration didn't properly handle version(brinotra.com.studymate.data.signInOrUp.model.VersionModel).\n"
							+ " Expected:\n" + _infoVersion + "\n"
							+ " Found:\n" + _existingVersion);
				}
			}
		}, "32f19d479b9fb3511a25100f15b5d4d8", "3b1cec841051040fb7b8fb1fed639534");
		final h.b _sqliteConfig = h.b.a(configuration.b)
				.a(configuration.c)
				.a(callback)
				.a();
		return configuration.a.a(_sqliteConfig);
	}

	@Override
	protected t c() {
		return new t(this, "subject","StudyEvent","version");
	}

	@Override
	public SubjectDao getStudyDao() {
		if (_studyDao != null) {
			return _studyDao;
		} else {
			synchronized(this) {
				if(_studyDao == null) {
					_studyDao = new SubjectDao_Impl(this);
				}
				return _studyDao;
			}
		}
	}

	@Override
	public StudyEventStore getVersionDao() {
		if (_versionDao != null) {
			return _versionDao;
		} else {
			synchronized(this) {
				if(_versionDao == null) {
					_versionDao = new StudyEventDao(this);
				}
				return _versionDao;
			}
		}
	}
}
