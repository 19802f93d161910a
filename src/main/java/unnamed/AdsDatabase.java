/*
 * Keeps one text value in the local SQLite table AdsData, inside the database "AdsManager".
 * saveAds drops and recreates the table, then inserts a single row. getAds reads every row's
 * second column back as a list. onCreate, onUpgrade and saveAds each hold the same table
 * definition, so a schema change must be made in all three.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsDatabase extends SQLiteOpenHelper {
    public AdsDatabase(Context context)
    {
        super(context, "AdsManager", null, 1);
    }

    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE AdsData(" + "id INTEGER PRIMARY KEY," + "server_data TEXT" + ")");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + "AdsData");
        onCreate(db);
    }

    public List<String> getAds()
    {
        List<String> rows = new ArrayList<>();
        // Column index 1 is server_data, because id is column 0 in the CREATE statement.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT  * FROM AdsData", null);
        // An empty or freshly created table yields an empty list rather than null.
        if (cursor.moveToFirst())
            do
                rows.add(cursor.getString(1));
            while (cursor.moveToNext());
        cursor.close();
        return rows;
    }

    // Replaces the stored data with a single new row
    public void saveAds(String data)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Dropping and recreating the table clears every earlier row, so at most one row exists
        // after this call.
        db.execSQL("DROP TABLE IF EXISTS " + "AdsData");
        db.execSQL("CREATE TABLE AdsData(" + "id INTEGER PRIMARY KEY," + "server_data TEXT" + ")");
        ContentValues values = new ContentValues();
        values.put("server_data", data);
        db.insert("AdsData", null, values);
        db.close();
    }
}
