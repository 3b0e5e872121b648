/*
 * Stores notes, each a name, a text body and an id, in an SQLite table and maps its rows back to
 * Note objects. findNotes searches names by substring, or returns every row when given null.
 * saveNote inserts a note or updates it by id, insertNotes repeats saveNote for a list, deleteNote
 * removes by id, and isEmpty reuses the full listing.
 */
package com.jaltetor.ejuicemixer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltetor.ejuicemixer.common.Emptiable;
import com.jaltetor.ejuicemixer.model.Note;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class NoteDatabase extends SQLiteOpenHelper implements Emptiable {

  public NoteDatabase(Context context, String dbPath, int dbVersion) {
    super(context, dbPath, null, dbVersion);
  }

  public NoteDatabase(Context context) {
    this(context, "mynotes.db", 1);
  }

  public NoteDatabase(Context context, String dbPath) {
    this(context, dbPath, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // @formatter:off
    String create = "CREATE TABLE IF NOT EXISTS Note (" +
            "name text," +
            "text text," +
            "id text);";
    // @formatter:on
    db.execSQL(create);
  }

  /**
   * Empty, so a version change keeps the table as it is.
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

  }

  // a null name returns every note
  @NotNull
  public List<Note> findNotes(String name) {
    Cursor cursor;
    if (name != null) {
      // Only the name is searched, never the text body. For example, "coil" becomes "%coil%" and
      // finds a note named "New coil build".
      cursor = getReadableDatabase().query("Note", null, "name LIKE ?", new String[]{'%' + name + '%'}, null, null, null);
    } else {
      cursor = getReadableDatabase().query("Note", null, null, null, null, null, null);
    }
    List<Note> notes = new ArrayList<>(cursor.getCount());
    // The guard stops the do-while from reading a row when nothing matched.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        String noteName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
        String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        notes.add(new Note(noteName, text, id));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return notes;
  }

  @NotNull
  public List<Note> findNotes() {
    return findNotes(null);
  }

  public void saveNote(@NotNull Note note) {
    saveNote(note, false);
  }

  public void saveNote(@NotNull Note note, boolean edit) {
    ContentValues values = new ContentValues();
    values.put("name", note.getName());
    values.put("text", note.getText());
    // An edit rewrites the name and text of rows with this id. An insert also stores the id, and
    // each call adds a new row even if that id already exists.
    if (edit) {
      getWritableDatabase().update("Note", values, "id=?", new String[]{note.getId()});
    } else {
      values.put("id", note.getId());
      getWritableDatabase().insert("Note", null, values);
    }
  }

  public void insertNotes(@NotNull List<Note> notes) {
    for (Note note : notes) {
      saveNote(note, false);
    }
  }

  public void deleteNote(@NotNull Note note) {
    getWritableDatabase().execSQL("DELETE FROM Note WHERE id = ?", new Object[]{note.getId()});
  }

  @Override
  public boolean isEmpty() {
    // Loads every note just to learn whether there are any.
    return findNotes(null).isEmpty();
  }
}
