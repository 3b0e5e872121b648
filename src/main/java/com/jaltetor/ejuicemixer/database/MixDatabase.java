/*
 * Keeps mixes in an SQLite table with columns for name, aroma and flavour text, description,
 * recommendations, id and an integer infusion. findMixes is the single read path: its overloads
 * pass null for whatever they omit. It then picks a caller's selection, a text search or the whole
 * table, and maps each row to a Mix. saveMix inserts a row or updates it by id, insertMixes loops
 * over saveMix, and isEmpty lists everything to test for rows.
 */
package com.jaltetor.ejuicemixer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltetor.ejuicemixer.common.Emptiable;
import com.jaltetor.ejuicemixer.model.Mix;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class MixDatabase extends SQLiteOpenHelper implements Emptiable {

  public MixDatabase(Context context, String dbPath, int dbVersion) {
    super(context, dbPath, null, dbVersion);
  }

  public MixDatabase(Context context) {
    this(context, "mymixes.db", 1);
  }

  public MixDatabase(Context context, String dbPath) {
    this(context, dbPath, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // @formatter:off
    String create = "CREATE TABLE IF NOT EXISTS Mix (" +
            "name text," +
            "aromas text," +
            "flavors text," +
            "description text," +
            "recommendations text," +
            "id text," +
            "infusion integer);";
    // @formatter:on
    db.execSQL(create);
  }

  /**
   * Empty, so raising the version leaves the existing table and its rows untouched.
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

  }

  // with a name, an explicit selection is used if both where and whereArgs are given, otherwise a text search
  @NotNull
  public List<Mix> findMixes(String name, String where, String[] whereArgs) {
    Cursor cursor;
    if (name != null) {
      if ((where != null) && (whereArgs != null)) {
        // On this branch the value of name is ignored, and the caller's where and whereArgs alone
        // pick the rows, for example where "id = ?" with a single id.
        cursor = getReadableDatabase().query("Mix", null, where, whereArgs, null, null, null);
      } else {
        // For example, "berry" becomes "%berry%" and is tested against name, aromas and flavors,
        // so a mix whose flavors text contains berry is found even when its name does not.
        String arg = '%' + name + '%';
        cursor = getReadableDatabase().query("Mix", null, "name LIKE ? OR aromas LIKE ? or flavors LIKE ?",
                new String[]{arg, arg, arg}, null, null, null);
      }
    } else {
      // a null name returns every mix even when where and whereArgs are given
      cursor = getReadableDatabase().query("Mix", null, null, null, null, null, null);
    }
    List<Mix> mixes = new ArrayList<>(cursor.getCount());
    // The guard keeps the do-while from reading an empty cursor, so no matches give an empty list.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        String mixName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String aromas = cursor.getString(cursor.getColumnIndexOrThrow("aromas"));
        String flavors = cursor.getString(cursor.getColumnIndexOrThrow("flavors"));
        int infusion = cursor.getInt(cursor.getColumnIndexOrThrow("infusion"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        String recommendations = cursor.getString(cursor.getColumnIndexOrThrow("recommendations"));
        String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        // The Mix constructor takes infusion fourth, between flavors and description, which
        // differs from the table's column order. Keep this argument order when adding fields.
        mixes.add(new Mix(mixName,
                aromas,
                flavors, infusion, description, recommendations, id));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return mixes;
  }

  @NotNull
  public List<Mix> findMixes() {
    return findMixes(null, null, null);
  }

  @NotNull
  public List<Mix> findMixes(String name) {
    return findMixes(name, null, null);
  }

  public void saveMix(@NotNull Mix mix) {
    saveMix(mix, false);
  }

  public void saveMix(@NotNull Mix mix, boolean edit) {
    ContentValues values = new ContentValues();
    values.put("name", mix.getName());
    // Aromas and flavors are each stored as the single string Mix returns, which is the text the
    // LIKE search above matches against.
    values.put("aromas", mix.getAromasString());
    values.put("flavors", mix.getFlavorsString());
    values.put("infusion", mix.getInfusion());
    values.put("description", mix.getDescription());
    values.put("recommendations", mix.getRecommendations());
    // An edit rewrites the six non-id columns of every row with this id. An insert adds the id as
    // well, and with no key declared, an existing id gains a duplicate row.
    if (edit) {
      getWritableDatabase().update("Mix", values, "id=?", new String[]{mix.getId()});
    } else {
      values.put("id", mix.getId());
      getWritableDatabase().insert("Mix", null, values);
    }
  }

  public void insertMixes(@NotNull List<Mix> mixes) {
    for (Mix mix : mixes) {
      saveMix(mix, false);
    }
  }

  public void deleteMix(@NotNull Mix mix) {
    // Deletes every row sharing the mix's id.
    getWritableDatabase().execSQL("DELETE FROM Mix WHERE id = ?", new Object[]{mix.getId()});
  }

  @Override
  public boolean isEmpty() {
    // Builds the full list of mixes only to check that it is empty.
    return findMixes(null, null, null).isEmpty();
  }
}
