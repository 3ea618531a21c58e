/*
 * Stores StudyRecord rows in the StudyEvent table of a Room database and reads them back. Writes
 * use statement adapters built once in the constructor; each binds the ten columns in the same
 * order and runs inside a transaction that is committed only if the statement returns. Reads
 * acquire a pooled RoomSQLiteQuery, bind their arguments and turn each cursor row into a new
 * StudyRecord. Dates are stored as text through DateConverter.formatDate and read back through
 * parseDate. Every read closes its cursor and releases its query in a finally block, even when
 * mapping a row throws.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import brinotra.com.studymate.data.DateConverter;

/**
 * Implements StudyEventStore. Every field is final and assigned in the constructor, so all methods
 * share one database and one set of adapters.
 */
public class StudyEventDao implements StudyEventStore {

    /**
     * Used both to open transactions for writes and to run cursor queries for reads.
     */
    private final RoomDatabase database;

    /**
     * Used by insertEvent. When a row conflicts with an existing one, SQLite skips the new row and
     * keeps the old one.
     */
    private final EntityInsertionAdapter<StudyRecord> insertIgnoreAdapter;

    /**
     * Binds the same ten values as insertIgnoreAdapter. On a conflict, SQLite deletes the existing
     * row and then inserts the new one.
     */
    private final EntityInsertionAdapter<StudyRecord> insertOrReplaceAdapter;

    /**
     * Finds its target row by id and rewrites every column of that row.
     */
    private final EntityDeletionOrUpdateAdapter<StudyRecord> updateAdapter;

    /**
     * The database passed in must contain the StudyEvent table with the ten columns named in the
     * queries; each adapter keeps a reference to it.
     */
    public StudyEventDao(final RoomDatabase database) {
        this.database = database;
        // Builds the statement insertEvent runs. Its bind must list values in exactly the column
        // order of its query.
        this.insertIgnoreAdapter = new EntityInsertionAdapter<StudyRecord>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL rather than as 0. For example, a fresh
                // record with id 0 goes in with a NULL id, while a record with id 7 keeps 7.
                return "INSERT OR IGNORE INTO `StudyEvent`(`id`,`event_type`,`event_name`,`start_date`,`end_date`,`subject_id`,`subject_string`,`quality_value`,`sent_to_server`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             StudyRecord value) {
                // Index 1 feeds the nullif in the query, so the raw id is bound here and the 0
                // test happens in SQL.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getEventType());
                // bindString rejects null, so a missing name has to be bound with bindNull to
                // become a NULL column.
                if (value.getEventName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventName());
                }

                // The start date is stored as the text formatDate returns; a null result is stored
                // as NULL. Because the date queries compare this text, they rely on the format
                // used here.
                final String _temp;
                _temp = DateConverter.formatDate(value.getStartDate());
                if (_temp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _temp);
                }

                // Same conversion for the end date; a null result becomes a NULL column.
                final String _tmp;
                _tmp = DateConverter.formatDate(value.getEndDate());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }

                // The int getters are widened to long because SupportSQLiteStatement only binds
                // integers as long.
                stmt.bindLong(6, value.getSubjectId());
                if (value.getSubjectString() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSubjectString());
                }

                stmt.bindLong(8, value.getQualityValue());
                // The value bound here is what getUnsentEvents tests against 0.
                stmt.bindLong(9, value.getSentToServer());
                stmt.bindLong(10, value.getDuration());
            }
        };
        // Builds a second insert statement that differs from the first only in its conflict rule.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<StudyRecord>(database) {
            @Override
            public String createQuery() {
                // Apart from OR REPLACE, this matches the ignore query, including the nullif
                // handling of an id of 0.
                return "INSERT OR REPLACE INTO `StudyEvent`(`id`,`event_type`,`event_name`,`start_date`,`end_date`,`subject_id`,`subject_string`,`quality_value`,`sent_to_server`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             StudyRecord value) {
                // This bind duplicates the ignore adapter step for step. A column added to one
                // query needs the same change in both binds.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getEventType());
                if (value.getEventName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventName());
                }

                final String _temp;
                _temp = DateConverter.formatDate(value.getStartDate());
                if (_temp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _temp);
                }

                final String _tmp;
                _tmp = DateConverter.formatDate(value.getEndDate());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }

                stmt.bindLong(6, value.getSubjectId());
                if (value.getSubjectString() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSubjectString());
                }

                stmt.bindLong(8, value.getQualityValue());
                stmt.bindLong(9, value.getSentToServer());
                stmt.bindLong(10, value.getDuration());
            }
        };
        // Builds the statement updateEvent runs. It takes eleven bindings: ten column values, then
        // the id for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StudyRecord>(database) {
            @Override
            public String createQuery() {
                // Both SET id and WHERE id take getId, so the key is written back unchanged. OR
                // IGNORE makes a constraint conflict skip the row instead of failing the
                // statement.
                return "UPDATE OR IGNORE `StudyEvent` SET `id` = ?,`event_type` = ?,`event_name` = ?,`start_date` = ?,`end_date` = ?,`subject_id` = ?,`subject_string` = ?,`quality_value` = ?,`sent_to_server` = ?,`duration` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                             StudyRecord value) {
                // Indexes 1 to 10 follow the same column order as the insert binds.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getEventType());
                if (value.getEventName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventName());
                }

                final String _temp;
                _temp = DateConverter.formatDate(value.getStartDate());
                if (_temp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _temp);
                }

                final String _tmp;
                _tmp = DateConverter.formatDate(value.getEndDate());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }

                stmt.bindLong(6, value.getSubjectId());
                if (value.getSubjectString() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSubjectString());
                }

                stmt.bindLong(8, value.getQualityValue());
                stmt.bindLong(9, value.getSentToServer());
                stmt.bindLong(10, value.getDuration());
                // Index 11 selects the row. For a record with id 12, row 12 is rewritten; if no
                // row has id 12, nothing changes and the count is 0.
                stmt.bindLong(11, value.getId());
            }
        };
    }

    /**
     * Inserts one record and returns the row id the statement reports. When OR IGNORE skips the
     * row, that value is -1 on Android.
     */
    @Override
    public long insertEvent(final StudyRecord event) {
        // The transaction wraps the single insert, so a failure leaves the table as it was.
        this.database.beginTransaction();
        long result;
        try {
            result = this.insertIgnoreAdapter.insertAndReturnId(event);
            // Reached only when the insert returned. If the insert throws, endTransaction runs
            // without this mark and rolls back, and the exception propagates.
            this.database.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is closed on both paths; otherwise it would stay open
            // on the database.
            this.database.endTransaction();
        }

        return result;
    }

    /**
     * Returns the number of rows rewritten: 1 when a row with the record's id exists and no
     * conflict occurs, otherwise 0.
     */
    @Override
    public int updateEvent(final StudyRecord event) {
        this.database.beginTransaction();
        int result;
        try {
            // The total starts at 0 and adds the count handle returns. With one entity, the result
            // equals that single count.
            int total = 0;
            total += this.updateAdapter.handle(event);
            result = total;
            // Commits only after handle returned; a thrown error rolls back in the finally block
            // below.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return result;
    }

    /**
     * Returns every row whose start_date is strictly after date, in no set order.
     */
    @Override
    public List<StudyRecord> getEventsStartingAfter(final Date date) {
        // The comparison runs on the stored text, so it follows the string order of
        // DateConverter's format rather than real time.
        final String _sql =
                "SELECT * FROM StudyEvent WHERE  start_date> ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp;
        // The date uses the same formatter as the writes, so both sides of the > are the same kind
        // of text.
        _tmp = DateConverter.formatDate(date);
        if (_tmp == null) {
            // Binding NULL makes the comparison NULL for every row, so a null formatted date
            // yields an empty list.
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }

        // The query runs on the calling thread, and the returned cursor must be closed below.
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the table has no such column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
            final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
            final int _cursorIndexOfSubjectId = _cursor.getColumnIndexOrThrow("subject_id");
            final int _cursorIndexOfSubjectString = _cursor.getColumnIndexOrThrow("subject_string");
            final int _cursorIndexOfQualityValue = _cursor.getColumnIndexOrThrow("quality_value");
            final int _cursorIndexOfSentToServer = _cursor.getColumnIndexOrThrow("sent_to_server");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            // The list is presized to the cursor's row count; it is empty, not null, when nothing
            // matches.
            final List<StudyRecord> _result = new ArrayList<StudyRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StudyRecord _item;
                // A new StudyRecord is created for each row, so entries in the list share no
                // state.
                _item = new StudyRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpEventType;
                _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                _item.setEventType(_tmpEventType);
                final String _tmpEventName;
                // getString returns null for a NULL cell, and that null is kept in the record.
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _item.setEventName(_tmpEventName);
                final Date _tmpStartDate;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStartDate);
                // parseDate turns the stored text back into a Date. It must accept what formatDate
                // writes, or dates will not round-trip.
                _tmpStartDate = DateConverter.parseDate(_tmp_1);
                _item.setStartDate(_tmpStartDate);
                final Date _tmpEndDate;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
                _tmpEndDate = DateConverter.parseDate(_tmp_2);
                _item.setEndDate(_tmpEndDate);
                final int _tmpSubjectId;
                _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _item.setSubjectId(_tmpSubjectId);
                final String _tmpSubjectString;
                _tmpSubjectString = _cursor.getString(_cursorIndexOfSubjectString);
                _item.setSubjectString(_tmpSubjectString);
                final int _tmpQualityValue;
                _tmpQualityValue = _cursor.getInt(_cursorIndexOfQualityValue);
                _item.setQualityValue(_tmpQualityValue);
                final int _tmpSentToServer;
                _tmpSentToServer = _cursor.getInt(_cursorIndexOfSentToServer);
                _item.setSentToServer(_tmpSentToServer);
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released. The released RoomSQLiteQuery goes
            // back to Room's pool and must not be touched afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all rows for one subject, with no date filter and no ORDER BY, so the row order is
     * whatever SQLite yields.
     */
    @Override
    public List<StudyRecord> getEventsBySubject(final int subjectId) {
        final String _sql = "SELECT * FROM StudyEvent WHERE subject_id = ? ";
        // The argument count passed to acquire (1) must equal the number of placeholders in the
        // SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The subject id is widened to long for binding. A subject with no rows gives an empty
        // list.
        _statement.bindLong(_argIndex, subjectId);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
            final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
            final int _cursorIndexOfSubjectId = _cursor.getColumnIndexOrThrow("subject_id");
            final int _cursorIndexOfSubjectString = _cursor.getColumnIndexOrThrow("subject_string");
            final int _cursorIndexOfQualityValue = _cursor.getColumnIndexOrThrow("quality_value");
            final int _cursorIndexOfSentToServer = _cursor.getColumnIndexOrThrow("sent_to_server");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final List<StudyRecord> _result = new ArrayList<StudyRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StudyRecord _item;
                _item = new StudyRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpEventType;
                _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                _item.setEventType(_tmpEventType);
                final String _tmpEventName;
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _item.setEventName(_tmpEventName);
                final Date _tmpStartDate;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfStartDate);
                // Converted with the same parseDate as the other reads, so every read returns
                // dates the same way.
                _tmpStartDate = DateConverter.parseDate(_tmp);
                _item.setStartDate(_tmpStartDate);
                final Date _tmpEndDate;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
                _tmpEndDate = DateConverter.parseDate(_tmp_1);
                _item.setEndDate(_tmpEndDate);
                final int _tmpSubjectId;
                _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _item.setSubjectId(_tmpSubjectId);
                final String _tmpSubjectString;
                _tmpSubjectString = _cursor.getString(_cursorIndexOfSubjectString);
                _item.setSubjectString(_tmpSubjectString);
                final int _tmpQualityValue;
                _tmpQualityValue = _cursor.getInt(_cursorIndexOfQualityValue);
                _item.setQualityValue(_tmpQualityValue);
                final int _tmpSentToServer;
                _tmpSentToServer = _cursor.getInt(_cursorIndexOfSentToServer);
                _item.setSentToServer(_tmpSentToServer);
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws, so no cursor stays open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Combines the subject filter with a strict start_date > date test.
     */
    @Override
    public List<StudyRecord> getEventsBySubjectAfter(final int subjectId, final Date date) {
        final String _sql =
                "SELECT * FROM StudyEvent WHERE subject_id = ? AND (start_date > ?)";
        // Two placeholders: index 1 is the subject and index 2 is the date, bound in that order
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, subjectId);
        // _argIndex is reassigned rather than incremented, so each bind position is written out
        // explicitly.
        _argIndex = 2;
        final String _tmp;
        _tmp = DateConverter.formatDate(date);
        if (_tmp == null) {
            // A null formatted date binds NULL, which makes the date test false for every row and
            // the result empty.
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }

        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
            final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
            final int _cursorIndexOfSubjectId = _cursor.getColumnIndexOrThrow("subject_id");
            final int _cursorIndexOfSubjectString = _cursor.getColumnIndexOrThrow("subject_string");
            final int _cursorIndexOfQualityValue = _cursor.getColumnIndexOrThrow("quality_value");
            final int _cursorIndexOfSentToServer = _cursor.getColumnIndexOrThrow("sent_to_server");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final List<StudyRecord> _result = new ArrayList<StudyRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StudyRecord _item;
                _item = new StudyRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpEventType;
                _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                _item.setEventType(_tmpEventType);
                final String _tmpEventName;
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _item.setEventName(_tmpEventName);
                final Date _tmpStartDate;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfStartDate);
                _tmpStartDate = DateConverter.parseDate(_tmp_1);
                _item.setStartDate(_tmpStartDate);
                final Date _tmpEndDate;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
                _tmpEndDate = DateConverter.parseDate(_tmp_2);
                _item.setEndDate(_tmpEndDate);
                final int _tmpSubjectId;
                _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _item.setSubjectId(_tmpSubjectId);
                final String _tmpSubjectString;
                _tmpSubjectString = _cursor.getString(_cursorIndexOfSubjectString);
                _item.setSubjectString(_tmpSubjectString);
                final int _tmpQualityValue;
                _tmpQualityValue = _cursor.getInt(_cursorIndexOfQualityValue);
                _item.setQualityValue(_tmpQualityValue);
                final int _tmpSentToServer;
                _tmpSentToServer = _cursor.getInt(_cursorIndexOfSentToServer);
                _item.setSentToServer(_tmpSentToServer);
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Both bounds are exclusive and only start_date is tested. For example, with a range of 09:00
     * to 10:00 (if the formatted text sorts like the times), events starting at 09:00 and 10:00
     * are left out and one at 09:30 is kept.
     */
    @Override
    public List<StudyRecord> getEventsBySubjectBetween(final int subjectId, final Date startDate,
                                                       final Date endDate) {
        final String _sql =
                "SELECT * FROM StudyEvent WHERE subject_id = ? AND (start_date > ?)  AND (start_date < ? )";
        // Three placeholders, bound as subject, lower bound and upper bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, subjectId);
        _argIndex = 2;
        final String _tmp;
        _tmp = DateConverter.formatDate(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }

        _argIndex = 3;
        final String _tmp_1;
        // If either bound formats to null, the NULL comparison excludes every row and the list is
        // empty. If startDate is not below endDate, no row can satisfy both tests.
        _tmp_1 = DateConverter.formatDate(endDate);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp_1);
        }

        // The cursor and query are released in the finally block, as in the other reads.
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
            final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
            final int _cursorIndexOfSubjectId = _cursor.getColumnIndexOrThrow("subject_id");
            final int _cursorIndexOfSubjectString = _cursor.getColumnIndexOrThrow("subject_string");
            final int _cursorIndexOfQualityValue = _cursor.getColumnIndexOrThrow("quality_value");
            final int _cursorIndexOfSentToServer = _cursor.getColumnIndexOrThrow("sent_to_server");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final List<StudyRecord> _result = new ArrayList<StudyRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StudyRecord _item;
                _item = new StudyRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpEventType;
                _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                _item.setEventType(_tmpEventType);
                final String _tmpEventName;
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _item.setEventName(_tmpEventName);
                final Date _tmpStartDate;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfStartDate);
                _tmpStartDate = DateConverter.parseDate(_tmp_2);
                _item.setStartDate(_tmpStartDate);
                final Date _tmpEndDate;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfEndDate);
                _tmpEndDate = DateConverter.parseDate(_tmp_3);
                _item.setEndDate(_tmpEndDate);
                final int _tmpSubjectId;
                _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _item.setSubjectId(_tmpSubjectId);
                final String _tmpSubjectString;
                _tmpSubjectString = _cursor.getString(_cursorIndexOfSubjectString);
                _item.setSubjectString(_tmpSubjectString);
                final int _tmpQualityValue;
                _tmpQualityValue = _cursor.getInt(_cursorIndexOfQualityValue);
                _item.setQualityValue(_tmpQualityValue);
                final int _tmpSentToServer;
                _tmpSentToServer = _cursor.getInt(_cursorIndexOfSentToServer);
                _item.setSentToServer(_tmpSentToServer);
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns at most 150 rows whose sent_to_server is 0, newest start_date first. For example,
     * with 200 unsent rows, the first call gives the newest 150; the other 50 appear only once
     * some returned rows stop matching, such as after their flag is changed from 0.
     */
    @Override
    public List<StudyRecord> getUnsentEvents() {
        // DESC orders by the stored text. SQLite treats NULL as smaller than any value, so rows
        // with a NULL start_date come last.
        final String _sql =
                "SELECT * FROM StudyEvent WHERE sent_to_server == 0  ORDER BY start_date DESC LIMIT 150 ";
        // No arguments are bound, so the pooled query is acquired with a count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("event_type");
            final int _cursorIndexOfEventName = _cursor.getColumnIndexOrThrow("event_name");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
            final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
            final int _cursorIndexOfSubjectId = _cursor.getColumnIndexOrThrow("subject_id");
            final int _cursorIndexOfSubjectString = _cursor.getColumnIndexOrThrow("subject_string");
            final int _cursorIndexOfQualityValue = _cursor.getColumnIndexOrThrow("quality_value");
            final int _cursorIndexOfSentToServer = _cursor.getColumnIndexOrThrow("sent_to_server");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final List<StudyRecord> _result = new ArrayList<StudyRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StudyRecord _item;
                _item = new StudyRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpEventType;
                _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                _item.setEventType(_tmpEventType);
                final String _tmpEventName;
                _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                _item.setEventName(_tmpEventName);
                final Date _tmpStartDate;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfStartDate);
                _tmpStartDate = DateConverter.parseDate(_tmp);
                _item.setStartDate(_tmpStartDate);
                final Date _tmpEndDate;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
                _tmpEndDate = DateConverter.parseDate(_tmp_1);
                _item.setEndDate(_tmpEndDate);
                final int _tmpSubjectId;
                _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _item.setSubjectId(_tmpSubjectId);
                final String _tmpSubjectString;
                _tmpSubjectString = _cursor.getString(_cursorIndexOfSubjectString);
                _item.setSubjectString(_tmpSubjectString);
                final int _tmpQualityValue;
                _tmpQualityValue = _cursor.getInt(_cursorIndexOfQualityValue);
                _item.setQualityValue(_tmpQualityValue);
                final int _tmpSentToServer;
                // Read back with getInt, so a NULL flag would come back as 0 on Android's cursor.
                _tmpSentToServer = _cursor.getInt(_cursorIndexOfSentToServer);
                _item.setSentToServer(_tmpSentToServer);
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                _result.add(_item);
            }
            // The list holds between 0 and 150 records.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
