/*
 * A ContentProvider under the media authority that serves audio rows from a static list, each with
 * an id, a title and a path. install() empties the list and registers the provider, and ringtone()
 * and insert() append rows numbered from 1. query() returns every row for a list URI on the
 * internal volume, nothing for list URIs on other volumes, and the matching row for a URI ending
 * in an id.
 */
package co.pelveno.asp_win_6.callerid;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store for the tests: the audio files the ringtone lists read, each with an
 * id, a title and a path.
 */
public class FakeMedia extends ContentProvider {
    /**
     * Each row is {id, title, path}, where the id is the row's 1-based position as a string.
     */
    private static final List<String[]> rows = new ArrayList<>();
    /** The values of the last row the app added. */
    public static ContentValues inserted;

    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    public static void ringtone(String title, String path) {
        rows.add(new String[]{String.valueOf(rows.size() + 1), title, path});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{"_id", "title", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // For example, a URI ending in external/audio/media gets an empty cursor, while
        // internal/audio/media gets every row.
        if (!uri.getPathSegments().get(0).equals("internal") && uri.getLastPathSegment().equals("media")) {
            return cursor;
        }
        for (String[] row : rows) {
            if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(row[0])) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    String column = columns[i];
                    // Columns are filled by name: _id, any column starting with "title", and
                    // _data. A quoted name becomes its text without quotes, so "\"x\"" yields x;
                    // any other column is null.
                    values[i] = column.equals("_id") ? row[0] : column.startsWith("title") ? row[1] : column.equals("_data") ? row[2]
                            : column.startsWith("\"") ? column.replace("\"", "") : null;
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Kept so tests can check what the app wrote.
        inserted = values;
        ringtone(values.getAsString("title"), values.getAsString("_data"));
        // The new id is the list size after the append, the same id ringtone() gave the row, so a
        // query on the returned URI finds it.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
