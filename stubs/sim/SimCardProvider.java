package sim;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's SIM card: the provider of content://icc/adn that a phone has and
 * Robolectric lacks. It keeps the entries in a table of an in-memory SQLite database and does
 * only what the app calls. It is not in the app's manifest: whatever starts the app registers it
 * for the authority "icc".
 */
public class SimCardProvider extends ContentProvider {

    private SQLiteDatabase sim;

    @Override
    public boolean onCreate() {
        sim = SQLiteDatabase.create(null);
        sim.execSQL("CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, number TEXT)");
        return true;
    }

    /** One row an entry; a phone gives the entry's tag as "name". */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return sim.rawQuery("SELECT _id, tag AS name, number FROM adn", null);
    }

    /** Stores the values "tag" and "number" as a new entry. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = sim.insert("adn", null, entry(values.getAsString("tag"), values.getAsString("number")));
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /** Removes the entries that the selection, over "tag" and "number", matches. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return sim.delete("adn", selection, selectionArgs);
    }

    /** Rewrites the entry whose "tag" and "number" match to "newTag" and "newNumber". */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return sim.update("adn", entry(values.getAsString("newTag"), values.getAsString("newNumber")),
                "tag = ? AND number = ?", new String[]{values.getAsString("tag"), values.getAsString("number")});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static ContentValues entry(String tag, String number) {
        ContentValues entry = new ContentValues();
        entry.put("tag", tag);
        entry.put("number", number);
        return entry;
    }
}
