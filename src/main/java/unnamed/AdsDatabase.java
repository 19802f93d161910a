package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one text blob in table AdsData, in database "AdsManager" at schema version 1.
 */
public class AdsDatabase extends SQLiteOpenHelper {
    public AdsDatabase(Context paramContext)
    {
        super(paramContext, "AdsManager", null, 1);
    }

    public void onCreate(SQLiteDatabase paramSQLiteDatabase)
    {
        paramSQLiteDatabase.execSQL("CREATE TABLE AdsData(" + "id INTEGER PRIMARY KEY," + "server_data TEXT" + ")");
    }

    /**
     * Any version change drops the table, so stored data is lost rather than migrated.
     */
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "AdsData");
        onCreate(paramSQLiteDatabase);
    }

    public List<String> getAds()
    {
        List<String> localArrayList = new ArrayList<>();
        // Index 1 is server_data because of the CREATE column order (id, server_data). An empty
        // table gives an empty list.
        Cursor localCursor = getWritableDatabase().rawQuery("SELECT  * FROM AdsData", null);
        if (localCursor.moveToFirst())
            do
                localArrayList.add(localCursor.getString(1));
            while (localCursor.moveToNext());
        localCursor.close();
        return localArrayList;
    }

    // Replaces the stored data with a single new row
    public void saveAds(String data)
    {
        // The table schema here repeats onCreate and must stay in step with it. Since no id is
        // supplied, SQLite assigns it.
        SQLiteDatabase writeBd = getWritableDatabase();
        writeBd.execSQL("DROP TABLE IF EXISTS " + "AdsData");
        writeBd.execSQL("CREATE TABLE AdsData(" + "id INTEGER PRIMARY KEY," + "server_data TEXT" + ")");
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("server_data", data);
        writeBd.insert("AdsData", null, localContentValues);
        writeBd.close();
    }
}
