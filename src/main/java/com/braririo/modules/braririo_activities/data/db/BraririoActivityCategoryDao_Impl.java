/*
 * Stores links between activities and categories in a Room-backed SQLite database, and reads back,
 * as observable data, the categories that have activities in a given set of cities for one
 * language. Both insert overloads use one shared insertion adapter inside a transaction. The read
 * builds its SQL at call time with one placeholder per city and binds all arguments once. It then
 * hands a callable to the invalidation tracker, which reruns the query whenever any of the three
 * joined tables changes.
 */
package com.braririo.modules.braririo_activities.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.braririo.core.modules.braririo_activities_categories.data.models.CoreActivityCategoryModel;
import com.braririo.modules.braririo_activities.data.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BraririoActivityCategoryDao_Impl implements BraririoActivityCategoryDao {
  private final RoomDatabase __db;

  /**
   * Shared by both insert overloads, so each write reuses the same prepared insert statement.
   */
  private final EntityInsertionAdapter<CoreActivityCategoryModel> __insertionAdapterOfCoreActivityCategoryModel;

  public BraririoActivityCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoreActivityCategoryModel = new EntityInsertionAdapter<CoreActivityCategoryModel>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing one replaces it instead of aborting the insert.
        return "INSERT OR REPLACE INTO `activities_categories` (`activityUrl`,`categoryIdLanguage`,`activityId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoreActivityCategoryModel value) {
        // Null strings are bound explicitly so that a missing value is stored as SQL NULL.
        if (value.getActivityUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getActivityUrl());
        }
        if (value.getCategoryIdLanguage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryIdLanguage());
        }
        // The activity id is a primitive, so it needs no null check; index 3 matches the third
        // column listed.
        stmt.bindLong(3, value.getActivityId());
      }
    };
  }

  @Override
  public void insert(CoreActivityCategoryModel activity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoreActivityCategoryModel.insert(activity);
      __db.setTransactionSuccessful();
    } finally {
      // If the insert throws, setTransactionSuccessful is skipped and ending the transaction here
      // rolls the write back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<CoreActivityCategoryModel> activities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so either every row is written or none is.
      __insertionAdapterOfCoreActivityCategoryModel.insert(activities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CategoryModel>> getCategoriesInCity(List<String> citiesUrls, String language) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("categories.*");
    // The city filter sits in the join condition, so only activities in the listed cities can link
    // a category into the result.
    _stringBuilder.append(" FROM categories INNER JOIN activities_categories ON categories.id = activities_categories.categoryIdLanguage INNER JOIN activities ON (activities_categories.activityUrl = activities.urlAbsolute AND activities.cityUrlTranslated IN (");
    final int _inputSize = citiesUrls.size();
    // One placeholder is added per city; three cities give "?,?,?". An empty list gives "IN ()",
    // which SQLite treats as false, so no rows match.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) WHERE categories.language = ");
    _stringBuilder.append("?");
    // Grouping by id collapses a category that matches several activities into a single row.
    _stringBuilder.append(" GROUP BY categories.id ORDER BY categories.priority ASC ");
    final String _sql = _stringBuilder.toString();
    // For example, with three cities there are four arguments: cities at indexes 1 to 3 and the
    // language at index 4.
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : citiesUrls) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    // The LiveData reruns the callable whenever any of these three tables is invalidated, reusing
    // the same bound statement on each run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"categories","activities_categories","activities"}, false, new Callable<List<CategoryModel>>() {
      @Override
      public List<CategoryModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          // The list is presized to the cursor's row count, so it does not need to grow during the
          // loop.
          final List<CategoryModel> _result = new ArrayList<CategoryModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CategoryModel _item_1;
            _item_1 = new CategoryModel();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            _item_1.setCategoryId(_tmpCategoryId);
            final String _tmpSlug;
            _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
            _item_1.setSlug(_tmpSlug);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpPriority;
            // Priority is read as a string here, while the sort order comes from the SQL ORDER BY
            // clause.
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
            _item_1.setPriority(_tmpPriority);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            _item_1.setLanguage(_tmpLanguage);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Each run closes its own cursor, even when reading a column throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement lives as long as this callable, so it is returned to Room only when
        // the callable is finalized.
        _statement.release();
      }
    });
  }
}
