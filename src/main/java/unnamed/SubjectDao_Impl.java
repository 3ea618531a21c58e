/*
 * Room-backed SubjectDao over the subject table, whose columns are id, name and category_id. The
 * constructor prepares one adapter or statement per operation, each holding its SQL and how a
 * Subject's fields bind to it. Each write runs inside a transaction that commits only if
 * setTransactionSuccessful is reached, so an exception rolls the change back. Reads use a cursor
 * that is closed, and its query released, in finally.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class SubjectDao_Impl implements SubjectDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSubject;

  /**
   * The variant insert() uses. On a constraint conflict, such as a duplicate id, OR FAIL raises an
   * exception; setTransactionSuccessful is then skipped, so the transaction rolls back.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSubject_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSubject;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSubject;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubject = new EntityInsertionAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `subject`(`id`,`name`,`category_id`) VALUES (?,?,?)";
      }

      // Binds by 1-based index in column order. A null name is bound as SQL NULL explicitly,
      // because bindString rejects null.
      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getCategoryId());
      }
    };
    this.__insertionAdapterOfSubject_1 = new EntityInsertionAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR FAIL INTO `subject`(`id`,`name`,`category_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getCategoryId());
      }
    };
    // Matches on id alone, so the other fields of the passed Subject are ignored; an id with no
    // row deletes nothing.
    this.__deletionAdapterOfSubject = new EntityDeletionOrUpdateAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subject` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSubject = new EntityDeletionOrUpdateAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        // Index 4 binds the same id as index 1, so the row is matched on its id and the id value
        // stays as it was.
        return "UPDATE OR FAIL `subject` SET `id` = ?,`name` = ?,`category_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getCategoryId());
        stmt.bindLong(4, value.getId());
      }
    };
    // Compiled once and reused; acquire and release must pair up, as deleteAll does in its finally
    // block.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM subject";
        return query;
      }
    };
  }

  @Override
  public void insert(Subject subject) {
    this.__db.beginTransaction();
    try {
      __insertionAdapterOfSubject_1.insert(subject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Subject subject) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity; a missing row is not an error.
      __deletionAdapterOfSubject.handle(subject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Subject subject) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSubject.handle(subject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released after it ends, so the statement is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Subject> getAll() {
    final String _sql = "SELECT * FROM subject";
    // Zero bind arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up once by name; a missing column throws IllegalArgumentException
      // before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      // Sized from the row count; an empty table gives an empty list, not null.
      final List<Subject> _result = new ArrayList<Subject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Subject _item;
        final int _tmpId;
        // id and category_id are read as int here, although the adapters above bind them as long.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item = new Subject(_tmpId,_tmpName,_tmpCategoryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
