/*
 * Stores one text value in the SQLite table DefaultConfigData, inside the database
 * "DefaultConfig". saveDefaultConfig wipes the table by dropping and recreating it, then inserts
 * one row. getDefaultConfig returns the second column of every row. The table layout is written
 * out in onCreate and again in saveDefaultConfig, and onUpgrade calls onCreate, so the copies must
 * stay identical.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfigDatabase extends SQLiteOpenHelper {
    public DefaultConfigDatabase(Context context)
    {
        super(context, "DefaultConfig", null, 1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE DefaultConfigData(" + "id INTEGER PRIMARY KEY," + "defaultconfig_data TEXT" + ")");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + "DefaultConfigData");
        onCreate(db);
    }

    public List<String> getDefaultConfig()
    {
        List<String> rows = new ArrayList<>();
        // Index 1 reads defaultconfig_data, since id occupies column 0.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT  * FROM DefaultConfigData", null);
        // With no rows, moveToFirst is false and the returned list is empty.
        if (cursor.moveToFirst())
            do
                rows.add(cursor.getString(1));
            while (cursor.moveToNext());
        cursor.close();
        return rows;
    }

    // Replaces the stored data with a single new row
    public void saveDefaultConfig(String data)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Recreating the table discards any previous rows, leaving only the row inserted below.
        db.execSQL("DROP TABLE IF EXISTS " + "DefaultConfigData");
        db.execSQL("CREATE TABLE DefaultConfigData(" + "id INTEGER PRIMARY KEY," + "defaultconfig_data TEXT" + ")");
        ContentValues values = new ContentValues();
        values.put("defaultconfig_data", data);
        db.insert("DefaultConfigData", null, values);
        db.close();
    }
}
