/*
 * Stores aromas as name and id rows in an SQLite table and opens it lazily through the
 * SQLiteOpenHelper readable and writable handles. Lookups read cursor rows back into Aroma
 * objects. saveAroma either inserts a new row or rewrites the name of the rows that share the
 * aroma's id, and both bulk insert methods just loop over saveAroma. isEmpty, required by
 * Emptiable, reuses the full listing.
 */
package com.jaltetor.ejuicemixer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltetor.ejuicemixer.common.Emptiable;
import com.jaltetor.ejuicemixer.model.Aroma;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class AromaDatabase extends SQLiteOpenHelper implements Emptiable {

  public AromaDatabase(Context context, String dbPath, int dbVersion) {
    super(context, dbPath, null, dbVersion);
  }

  public AromaDatabase(Context context) {
    this(context, "myaromas.db", 1);
  }

  public AromaDatabase(Context context, String dbPath) {
    this(context, dbPath, 1);
  }

  // Default-argument bridge: mask bit 2 defaults the path, bit 4 the version
  public AromaDatabase(Context context, String dbPath, int dbVersion, int mask, DefaultConstructorMarker marker) {
    // For example, mask 6 opens "myaromas.db" at version 1 whatever path and version are passed,
    // while mask 0 passes both through unchanged.
    this(context, (mask & 2) != 0 ? "myaromas.db" : dbPath, (mask & 4) != 0 ? 1 : dbVersion);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // @formatter:off
    String create = "CREATE TABLE IF NOT EXISTS Aroma (" +
            "name text," +
            "id text);";
    // @formatter:on
    db.execSQL(create);
  }

  /**
   * Left empty, so opening with a higher version keeps the existing table exactly as it was.
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

  }

  public boolean hasAroma(String name) {
    // This is an exact equality test, unlike the LIKE search in findAromas, so "mint" does not
    // find a row named "Peppermint".
    Cursor cursor = getReadableDatabase().query("Aroma",
            new String[]{"name"},
            "name = ?",
            new String[]{name},
            null, null, null);
    // The count is read before close because a closed cursor can no longer be queried.
    int cursorCount = cursor.getCount();
    cursor.close();
    return cursorCount > 0;
  }

  // a null name returns every aroma
  @NotNull
  public List<Aroma> findAromas(String name) {
    Cursor cursor;
    if (name != null) {
      // The name is wrapped in % wildcards, so "mint" becomes "%mint%" and also matches
      // "Peppermint". Only the name and id columns are fetched, which is all the mapping below
      // reads.
      cursor = getReadableDatabase().query("Aroma", new String[]{"name", "id"}, "name LIKE ?", new String[]{'%' + name + '%'}, null, null, null);
    } else {
      cursor = getReadableDatabase().query("Aroma", null, null, null, null, null, null);
    }
    List<Aroma> aromas = new ArrayList<>(cursor.getCount());
    // Without this guard the do-while would read a row from an empty cursor. An empty result gives
    // an empty list, never null.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        String aromaName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        aromas.add(new Aroma(aromaName, id));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return aromas;
  }

  @NotNull
  public List<Aroma> findAromas() {
    return findAromas(null);
  }

  public static void saveAroma$default(AromaDatabase database, Aroma aroma, boolean edit, int mask, Object marker) {
    // Mask bit 2 marks edit as omitted, so the call becomes a plain insert.
    database.saveAroma(aroma, (mask & 2) != 0 ? false : edit);
  }

  public void saveAroma(@NotNull Aroma aroma, boolean edit) {
    ContentValues values = new ContentValues();
    values.put("name", aroma.getLabel());
    // An edit rewrites only the name of rows whose id matches, and nothing is stored if none
    // match. An insert also writes the id, and since the table declares no key, an id that is
    // already present gets a second row.
    if (edit) {
      getWritableDatabase().update("Aroma", values, "id=?", new String[]{aroma.getId()});
    } else {
      values.put("id", aroma.getId());
      getWritableDatabase().insert("Aroma", null, values);
    }
  }

  public void insertAromas(@NotNull List<Aroma> aromas) {
    for (Aroma aroma : aromas) {
      saveAroma(aroma, false);
    }
  }

  // the callback receives the index of each aroma after it is inserted
  public void insertAromasWithCallback(@NotNull List<Aroma> aromas, @NotNull Function1<? super Integer, Unit> callback) {
    int index = 0;
    for (Aroma value : aromas) {
      int nextIndex = index + 1;
      if (index < 0) {
        // The index can only go negative after counting past Integer.MAX_VALUE, and then this
        // throws rather than hand the callback a negative index.
        CollectionsKt.throwIndexOverflow();
      }
      Aroma aroma = value;
      saveAroma(aroma, false);
      // Indexes start at 0 and follow list order, so a list of three aromas reports 0, 1 and 2.
      callback.invoke(index);
      index = nextIndex;
    }
  }

  public void deleteAroma(@NotNull Aroma aroma) {
    // Removes every row that carries this id, whatever its name.
    getWritableDatabase().execSQL("DELETE FROM Aroma WHERE id = ?", new Object[]{aroma.getId()});
  }

  @Override
  public boolean isEmpty() {
    // Reads and maps every row only to test whether there are none.
    return findAromas(null).isEmpty();
  }
}
