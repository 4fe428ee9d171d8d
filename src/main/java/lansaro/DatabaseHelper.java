/*
 * Reads category names and status texts from a SQLite file named wpdb, opened at version 1, which
 * the app ships as an asset. Both query methods open a readable database, copy the first column of
 * each row into a TextItem's text, and close the cursor and the database before returning. Table
 * names come from callers, and the bangali tables are swapped for their bangla names.
 * copyDatabaseFromAssets writes the asset over the file in the app's databases folder, and
 * onUpgrade deletes that file and copies it again when the version grows.
 */
package lansaro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, and rewritten by each constructor call to the databases folder next to the app's
     * files dir; copyDatabaseFromAssets reads it, so a helper must be built first.
     */
    private static String databasePath ;
    private final Context context;
    public DatabaseHelper(Context context) {
        super(context, "wpdb", null, 1);
        this.context = context;
        databasePath =context.getFilesDir().getParent()+ "/databases/";
    }

    public List<TextItem> getCategoryNames(String tableName) {

        // Callers build the name from the language plus "_cat", so the bangali language reads the
        // bangla_cat table; any other name passes through unchanged.
        if (tableName.equals("bangali_cat")) {
            tableName = "bangla_cat";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        // Only cat_name is read, with no filter or ordering, so the list follows the table's
        // stored row order.
        Cursor cursor = db.query(tableName, new String[] {"cat_name"}, null, null, null, null, null, null);
        List<TextItem> items = new ArrayList<TextItem>();

        // An empty table gives an empty list. The cursor and the database are closed on every
        // return path.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            db.close();
            return items;
        }

        do {
            TextItem item = new TextItem();
            item.setText(cursor.getString(0));
            items.add(item);
        } while (cursor.moveToNext());

        cursor.close();
        db.close();
        return items;
    }

    public List<TextItem> getStatuses(String tableName, String catId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        // The punjabi table keeps its text in "message" and all others in "status". Results go
        // into text, as in getCategoryNames.
        if (tableName.equals("punjabi_status")) {
            // catId is joined straight into the where clause, so "3" gives cat_id =3.
            cursor = db.query(tableName, new String[]{"message"}, "cat_id =" + catId, null, null, null, null, null);
        } else {
            if (tableName.equals("bangali_status")) {
                tableName = "bangla_status";
            }
            cursor = db.query(tableName, new String[]{"status"}, "cat_id =" + catId, null, null, null, null, null);
        }
        List<TextItem> items = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            db.close();
            return items;
        }
        do {
            TextItem item = new TextItem();
            item.setText(cursor.getString(0));
            items.add(item);
        } while (cursor.moveToNext());

        cursor.close();
        db.close();
        return items;

    }
    public void copyDatabaseFromAssets() throws IOException {
        String fullPathOfDatabase = databasePath+"wpdb";

        // Both streams close when the block ends, even if a read or write throws; the IOException
        // then goes to the caller.
        try (InputStream stream = context.getAssets().open("wpdb");
             OutputStream outputStream = new FileOutputStream(fullPathOfDatabase)) {

            byte[] buffer = new byte[1048];

            int length;
            // read returns -1 at the end of the stream, and the loop also stops on a read of 0.
            while ((length = stream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // The same path as databasePath plus wpdb, built here without relying on the static
            // field.
            File dbFile = new File(context.getFilesDir().getParent() + "/databases/" + "wpdb");
            if(dbFile.exists()) {
                dbFile.delete();
            }
            try {
                copyDatabaseFromAssets();
            } catch (Exception e) {

            }
        }
    }
}
