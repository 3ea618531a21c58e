package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write runs inside its own transaction, ended in finally so a failure never leaves it open.
 */
public class SubjectDao_Impl implements SubjectDao {
  private final v __db;

  private final s __insertionAdapterOfSubject;

  private final s __insertionAdapterOfSubject_1;

  private final r __deletionAdapterOfSubject;

  private final r __updateAdapterOfSubject;

  private final z __preparedStmtOfDeleteAll;

  public SubjectDao_Impl(v __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubject = new s<Subject>(__db) {
      @Override
      public String a() {
        // ABORT variant; insert uses the FAIL adapter below instead.
        return "INSERT OR ABORT INTO `subject`(`id`,`name`,`category_id`) VALUES (?,?,?)";
      }

      @Override
      public void a(k stmt, Subject value) {
        stmt.a(1, value.getId());
        if (value.getName() == null) {
          // Binds SQL NULL when name is null; id and category are always bound as numbers.
          stmt.a(2);
        } else {
          stmt.a(2, value.getName());
        }
        stmt.a(3, value.getCategoryId());
      }
    };
    this.__insertionAdapterOfSubject_1 = new s<Subject>(__db) {
      @Override
      public String a() {
        // A duplicate id fails this insert and the exception leaves insert before the transaction
        // is marked successful.
        return "INSERT OR FAIL INTO `subject`(`id`,`name`,`category_id`) VALUES (?,?,?)";
      }

      @Override
      public void a(k stmt, Subject value) {
        stmt.a(1, value.getId());
        if (value.getName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getName());
        }
        stmt.a(3, value.getCategoryId());
      }
    };
    this.__deletionAdapterOfSubject = new r<Subject>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `subject` WHERE `id` = ?";
      }

      @Override
      public void a(k stmt, Subject value) {
        stmt.a(1, value.getId());
      }
    };
    this.__updateAdapterOfSubject = new r<Subject>(__db) {
      @Override
      public String a() {
        // Id is bound twice: once as the new value and once in the WHERE clause.
        return "UPDATE OR FAIL `subject` SET `id` = ?,`name` = ?,`category_id` = ? WHERE `id` = ?";
      }

      @Override
      public void a(k stmt, Subject value) {
        stmt.a(1, value.getId());
        if (value.getName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getName());
        }
        stmt.a(3, value.getCategoryId());
        stmt.a(4, value.getId());
      }
    };
    // Reusable statement; must be released after each use.
    this.__preparedStmtOfDeleteAll = new z(__db) {
      @Override
      public String a() {
        final String query = "DELETE FROM subject";
        return query;
      }
    };
  }

  @Override
  public void insert(Subject subject) {
    this.__db.f();
    try {
      __insertionAdapterOfSubject_1.a(subject);
      // Marks success only after the write, so an exception rolls back.
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void delete(Subject subject) {
    __db.f();
    try {
      __deletionAdapterOfSubject.a(subject);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void update(Subject subject) {
    __db.f();
    try {
      __updateAdapterOfSubject.a(subject);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void deleteAll() {
    final k _stmt = __preparedStmtOfDeleteAll.c();
    __db.f();
    try {
      _stmt.a();
      __db.h();
    } finally {
      __db.g();
      // Releases the statement even when the delete throws.
      __preparedStmtOfDeleteAll.a(_stmt);
    }
  }

  @Override
  public List<Subject> getAll() {
    final String _sql = "SELECT * FROM subject";
    // Zero bound arguments for this query.
    final y _statement = y.a(_sql, 0);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
      // Returns an empty list when the table has no rows.
      final List<Subject> _result = new ArrayList<Subject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Subject _item;
        final int _tmpId;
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
      // Cursor and statement are released even if a column lookup throws.
      _cursor.close();
      _statement.b();
    }
  }
}
