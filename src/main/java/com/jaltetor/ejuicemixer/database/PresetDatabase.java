/*
 * Stores mixing presets in an SQLite table: a name, integer vg, pg and aroma-dose values, and an
 * id. getPresets reads the whole table into Preset objects and is the only read path, which
 * isEmpty also relies on. savePreset inserts a preset or updates it by id. insertPresets saves a
 * list with one insert per preset, and deletePreset removes by id.
 */
package com.jaltetor.ejuicemixer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltetor.ejuicemixer.common.Emptiable;
import com.jaltetor.ejuicemixer.model.Preset;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class PresetDatabase extends SQLiteOpenHelper implements Emptiable {

  public PresetDatabase(Context context, String dbPath, int dbVersion) {
    super(context, dbPath, null, dbVersion);
  }

  public PresetDatabase(Context context) {
    this(context, "presets.db", 1);
  }

  public PresetDatabase(Context context, String dbPath) {
    this(context, dbPath, 1);
  }

  // Default-argument bridge: mask bit 2 defaults the path, bit 4 the version
  public PresetDatabase(Context context, String dbPath, int dbVersion, int mask, DefaultConstructorMarker marker) {
    // For example, mask 2 with version 3 opens "presets.db" at version 3, and mask 4 keeps the
    // given path but forces version 1.
    this(context, (mask & 2) != 0 ? "presets.db" : dbPath, (mask & 4) != 0 ? 1 : dbVersion);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // @formatter:off
    String create = "CREATE TABLE IF NOT EXISTS Preset (" +
            "name text," +
            "vg integer," +
            "pg integer," +
            "ad integer," +
            "id text);";
    // @formatter:on
    db.execSQL(create);
  }

  /**
   * Empty, so a higher version opens the old table unchanged.
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

  }

  @NotNull
  public List<Preset> getPresets() {
    Cursor cursor = getReadableDatabase().query("Preset", null, null, null, null, null, null);
    List<Preset> presets = new ArrayList<>(cursor.getCount());
    // The guard keeps the do-while off an empty cursor, so an empty table gives an empty list.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        int vg = cursor.getInt(cursor.getColumnIndexOrThrow("vg"));
        int pg = cursor.getInt(cursor.getColumnIndexOrThrow("pg"));
        // The short column "ad" holds the preset's aroma dose and is passed to the constructor
        // fourth, after vg and pg.
        int ad = cursor.getInt(cursor.getColumnIndexOrThrow("ad"));
        String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        presets.add(new Preset(name, vg, pg, ad, id));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return presets;
  }

  public static void savePreset$default(PresetDatabase database, Preset preset, boolean edit, int mask, Object marker) {
    // Mask bit 2 marks edit as omitted, which defaults it to false and so inserts.
    database.savePreset(preset, (mask & 2) != 0 ? false : edit);
  }

  public void savePreset(@NotNull Preset preset, boolean edit) {
    ContentValues values = new ContentValues();
    values.put("name", preset.getName());
    values.put("vg", preset.getVg());
    values.put("pg", preset.getPg());
    values.put("ad", preset.getAromaDose());
    // An edit rewrites the name, vg, pg and ad of rows with this id. An insert stores the id too
    // and adds a row even if that id is already present.
    if (edit) {
      getWritableDatabase().update("Preset", values, "id=?", new String[]{preset.getId()});
    } else {
      values.put("id", preset.getId());
      getWritableDatabase().insert("Preset", null, values);
    }
  }

  public void insertPresets(@NotNull List<Preset> presets) {
    for (Preset preset : presets) {
      savePreset(preset, false);
    }
  }

  public void deletePreset(@NotNull Preset preset) {
    // Deletes every row sharing this preset's id.
    getWritableDatabase().execSQL("DELETE FROM Preset WHERE id = ?", new Object[]{preset.getId()});
  }

  @Override
  public boolean isEmpty() {
    // Reads and maps the whole table only to test whether it is empty.
    return getPresets().isEmpty();
  }
}
