// Stand-in for the Android media store, which Robolectric lacks: the provider of
// content://media/external/images/media that the start and the tests register. A row is kept in
// an SQLite table with the columns that the app writes and reads; its bucket is the last folder of
// its relative path, and its bytes live in a file of that path on external storage.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT,"
                + " relative_path TEXT, bucket_display_name TEXT, date_modified INTEGER, _data TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String folder = relativePath.replaceAll("/+$", "");
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder.substring(folder.lastIndexOf('/') + 1));
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // Two rows with the same name and folder share this file; the real media store gives the
        // second a new name.
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The images uri answers its rows, one picture's uri that row alone; any other uri of the
        // media store (thumbnails, say) holds nothing here, so it answers an empty cursor.
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/")) {
            return db.query("images", projection, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, sortOrder);
        }
        return new MatrixCursor(projection == null ? new String[0] : projection);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = db.query("images", new String[]{"_data"}, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes by the uri's trailing id and ignores the selection, which the real media store
        // applies.
        return db.delete("images", "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows; the real media store applies the values.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed; the real provider answers each row's own MIME type.
        return "image/*";
    }
}
