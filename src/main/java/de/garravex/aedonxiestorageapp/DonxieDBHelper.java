/*
 * Keeps article records in a single SQLite table named data and offers insert, update, delete,
 * count and lookup calls on it. SQLiteOpenHelper opens the file on the first getWritableDatabase
 * or getReadableDatabase call, runs onCreate for a new file and onUpgrade when the stored version
 * is lower than DATABASE_VERSION. Writers copy a ClassArtikel's fields into the eleven text
 * columns. Readers either return a Cursor already moved to its first row, or copy one row into an
 * ArtItem through getvaluefromCursor. AID is the key used by update_Item, delete_Item and the
 * index lookups.
 */
package de.garravex.aedonxiestorageapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DonxieDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "donxiestorage.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes the table.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String TABLE_NAME1 = "data";

    /**
     * AID INTEGER PRIMARY KEY aliases the rowid, so insert_Item leaves it out and SQLite assigns
     * it; every other column, the quantity QTY1 included, is TEXT.
     */
    private static final String TABLE_MOD_CREATE =
            "CREATE TABLE " + TABLE_NAME1 + " (AID INTEGER PRIMARY KEY, ARTNR TEXT, ARTTXT TEXT, QTY1 TEXT, LOCATION TEXT, DT1 TEXT, DT2 TEXT, DT2TYPE TEXT, INFO1 TEXT, PIC1 TEXT, SUPPLIER TEXT, CATEGORY TEXT)";

    private static final String TAG = "SQLite";
    /**
     * Shared by onUpgrade and deletetable; IF EXISTS makes it a no-op when the table is already
     * gone.
     */
    private String TABLE_MOD_DEL = "DROP TABLE IF EXISTS " + TABLE_NAME1;


    public DonxieDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        Log.d(TAG, "DbHelper hat die Datenbank: " + this.getDatabaseName() + " erzeugt.");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "MyDatabaseHelper.onCreate ... ");
        // A failure here is only logged, so opening still completes and the table may then be
        // absent for later queries.
        try {
            db.execSQL(TABLE_MOD_CREATE);
            Log.d(TAG,"On CreateOK" );

        } catch (Exception e) {
            Log.e(TAG, "Fehler beim Anlegen der Tabelle: " + e.getMessage());
        }

    }

    // Drops the table and creates it again; stored data is lost
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "MyDatabaseHelper.onUpgrade ... ");
        db.execSQL(TABLE_MOD_DEL);
        onCreate(db);
        Log.d(TAG,"On CreateOK" );
    }


    /**
     * Drops the table without recreating it, unlike onUpgrade, which calls onCreate right after
     * the drop.
     */
    public void deletetable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(TABLE_MOD_DEL);
        Log.i(TAG, "Delete Table ... ");
    }

    /**
     * Removes all rows but keeps the table; because AID lacks AUTOINCREMENT, the next insert into
     * the emptied table gets AID 1 again.
     */
    public void deletedata() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from data");
        Log.i(TAG, "Delete SQL Items");
    }

    /**
     * Counts by loading every row into a cursor and reading its size; an empty table gives 0.
     */
    public int CountItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME1, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void insert_Item(ClassArtikel artikel) {
        Log.i(TAG, "Insert: " + artikel.artnr);
        SQLiteDatabase dbb = this.getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put("ARTNR", artikel.artnr);
        insertValues.put("ARTTXT", artikel.arttxt);
        insertValues.put("QTY1", artikel.Qty1);
        insertValues.put("LOCATION", artikel.Location);
        insertValues.put("DT1", artikel.DT1);
        insertValues.put("DT2", artikel.DT2);
        insertValues.put("DT2TYPE", artikel.DT2Type);
        insertValues.put("INFO1", artikel.Info1);
        insertValues.put("PIC1", artikel.Picture1);
        insertValues.put("SUPPLIER", artikel.Supplier);
        insertValues.put("CATEGORY", artikel.Category);
        // insert returns the new rowid, which is the AID, or -1 on failure; the value is only
        // logged and the caller does not receive it.
        long i = dbb.insert(TABLE_NAME1, null, insertValues);
        dbb.close();
        Log.i(TAG, "Insert: " + artikel.artnr + " " + String.valueOf(i));
    }

    public void delete_Item(int i) {
        // The integer is concatenated straight into the statement; an AID with no row deletes
        // nothing and raises no error.
        String sql = "DELETE FROM " + TABLE_NAME1 + " WHERE " + "AID" + "=" + i;
        Log.i(TAG, "Delete: " + sql);
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    public void update_Item(int index, ClassArtikel artikel) {
        // The order of the placeholders must match the args array below; here LOCATION comes
        // before QTY1, unlike the column order in the table.
        String sql = "UPDATE " + TABLE_NAME1 +
                " SET [ARTNR] = ?" +
                ", [ARTTXT] = ?" +
                ", [LOCATION] = ?" +
                ", [QTY1] = ?" +
                ", [DT1] = ?" +
                ", [DT2] = ?" +
                ", [DT2TYPE] = ?" +
                ", [INFO1] = ?" +
                ", [PIC1] = ?" +
                ", [SUPPLIER] = ?" +
                ", [CATEGORY] = ?" +
                " WHERE AID=" + index;
        // Values are bound as text; a null field is stored as NULL, as insert_Item does
        Object[] args = {
                artikel.artnr,
                artikel.arttxt,
                artikel.Location,
                artikel.Qty1,
                artikel.DT1,
                artikel.DT2,
                artikel.DT2Type,
                artikel.Info1,
                artikel.Picture1,
                artikel.Supplier,
                artikel.Category
        };
        Log.i(TAG, "Update: " + sql);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql, args);
        db.close();

    }

    public Cursor getItemviaIndex(int index) {
        Cursor c = null;
        String strIndex = String.valueOf(index);
        Log.i(TAG, "Get Index: " + strIndex);

        SQLiteDatabase db = this.getReadableDatabase();
        // CAST gives the left side text affinity, so SQLite compares the literal as text; index 7
        // builds "= 7" and matches the row whose AID is 7.
        c = db.rawQuery("SELECT * FROM " + TABLE_NAME1 + " WHERE CAST(AID as TEXT) = " + strIndex, null);

        // The caller gets an open cursor and must close it; when no row matches, moveToFirst
        // returns false and the cursor holds nothing.
        if (c != null) {
            c.moveToFirst();
        }
        return c;

    }

    public ArtItem getItemviaIndex2(int index) {
        Cursor c = null;
        ArtItem localArtItem = new ArtItem();
        String strIndex = String.valueOf(index);
        Log.i(TAG, "Get Index: " + strIndex);

        SQLiteDatabase db = this.getReadableDatabase();
        c = db.rawQuery("SELECT * FROM " + TABLE_NAME1 + " WHERE CAST(AID as TEXT) = " + strIndex, null);
        // The row count decides between a filled ArtItem and null, and the cursor is closed on
        // both paths before returning.
        int count = c.getCount();
        if (count > 0) {
            c.moveToFirst();

            // Every column, AID included, is copied as a string; AID 7 becomes "7".
            localArtItem.strindex = getvaluefromCursor(c, "AID");
            localArtItem.strartnr = getvaluefromCursor(c, "ARTNR");
            localArtItem.strarttext = getvaluefromCursor(c,"ARTTXT");
            localArtItem.strlocation = getvaluefromCursor(c,"LOCATION");
            localArtItem.strbestand = getvaluefromCursor(c,"QTY1");
            localArtItem.strtext1 = getvaluefromCursor(c,"INFO1");
            localArtItem.strdt1 = getvaluefromCursor(c,"DT1");
            localArtItem.strdt2 = getvaluefromCursor(c,"DT2");
            localArtItem.strdt2type = getvaluefromCursor(c,"DT2TYPE");
            localArtItem.strpicture1 = getvaluefromCursor(c,"PIC1");
            localArtItem.strsupplier = getvaluefromCursor(c,"SUPPLIER");
            localArtItem.strcategory = getvaluefromCursor(c,"CATEGORY");

            c.close();
            return localArtItem;

        } else {
            c.close();
            return null;
        }
    }

    /**
     * Reads one column of the current row as a string. An unknown column name gives index -1,
     * getString then throws, and the catch returns an empty string. A SQL NULL value comes back as
     * null, not as an empty string.
     */
    public String getvaluefromCursor(Cursor cursor,String column)
    {
        String strValue;
        try{
            strValue = cursor.getString(cursor.getColumnIndex(column));
            return strValue;
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public Cursor getItemList(String itemnr) {
        Cursor c;
        Log.i(TAG, "Get Item: " + itemnr);
        SQLiteDatabase db = this.getReadableDatabase();

        // itemnr is bound as a parameter rather than concatenated, and every row with that ARTNR
        // ends up in the cursor.
        c = db.rawQuery("SELECT * FROM " + TABLE_NAME1 + " WHERE ARTNR = ?", new String[]{String.valueOf(itemnr)});

        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Same lookup as getItemList, but it copies only the first matching row into an ArtItem, or
     * returns null when ARTNR has no match.
     */
    public ArtItem getItem2(String ArtItemNr) {
        ArtItem localArtItem = new ArtItem();

        Cursor c;

        SQLiteDatabase db = this.getReadableDatabase();

        c = db.rawQuery("SELECT * FROM " + TABLE_NAME1 + " WHERE ARTNR = ?", new String[]{String.valueOf(ArtItemNr)});

        int count = c.getCount();

        // When several rows share the article number, only the one the cursor yields first is
        // used.
        if (count > 0) {
            c.moveToFirst();
            localArtItem.strindex = getvaluefromCursor(c,"AID");
            localArtItem.strartnr = getvaluefromCursor(c,"ARTNR");
            localArtItem.strarttext = getvaluefromCursor(c,"ARTTXT");
            localArtItem.strlocation = getvaluefromCursor(c,"LOCATION");
            localArtItem.strbestand = getvaluefromCursor(c,"QTY1");
            localArtItem.strtext1 = getvaluefromCursor(c,"INFO1");
            localArtItem.strdt1 = getvaluefromCursor(c,"DT1");
            localArtItem.strdt2 = getvaluefromCursor(c,"DT2");
            localArtItem.strdt2type = getvaluefromCursor(c,"DT2TYPE");
            localArtItem.strpicture1 = getvaluefromCursor(c,"PIC1");
            localArtItem.strsupplier = getvaluefromCursor(c,"SUPPLIER");
            localArtItem.strcategory = getvaluefromCursor(c,"CATEGORY");

            c.close();
            return localArtItem;

        } else {
            c.close();
            return null;
        }
    }

    public Cursor GetAllData() {
        Cursor c = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // ARTNR is TEXT, so the sort is by string: "10" comes before "9".
        String Query = "SELECT * FROM " + TABLE_NAME1 + " ORDER BY ARTNR ASC";
        c = db.rawQuery(Query, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    // command is used as the raw WHERE clause
    public Cursor getItembyCommand(String command) {
        Cursor c = null;
        Log.i(TAG, "getItembyCommand: " + command);
        SQLiteDatabase db = this.getReadableDatabase();
        // DT2 is TEXT, so rows are ordered by string comparison of that column.
        String Query = "SELECT * FROM " + TABLE_NAME1 + " WHERE " + command + " ORDER BY DT2 ASC";
        c = db.rawQuery(Query, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }


}
