/*
 * Lets the user edit two display labels kept in the default shared preferences, and moves the item
 * table of the DonxieDBHelper database to and from documents chosen through the Storage Access
 * Framework. Each export or import button starts a document picker with its own request code.
 * onActivityResult sends the returned URI to the matching writer or reader. The text format is
 * semicolon-separated, written row by row and read back line by line through WriteBlock2SQL; the
 * XML format has one element per column, written by backupToXmlUsingSAF and read by
 * restoreFromXmlUsingSAF. Text import adds to the items already stored, while XML restore empties
 * the table first, and the item count on screen is re-read after each action that changes the
 * table.
 */
package de.garravex.aedonxiestorageapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SettingsActivity extends AppCompatActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * These request codes only need to differ from each other and from 133 and 135, since
     * onActivityResult tells the four pickers apart by the code alone.
     */
    private static final int REQUESTCODE_SAVE = 123;
    private static final int REQUESTCODE_LOAD = 125;
    private EditText et_labeltextDT2;
    private EditText et_labelTextSupplier;
    private CheckBox cb_demo;
    private TextView tv_itemcount;
    /**
     * Used for the count, the delete and both text paths; the XML methods open and close their own
     * helper instance.
     */
    private DonxieDBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        dbHelper = new DonxieDBHelper(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        SharedPreferences PrefManagerDefault = PreferenceManager.getDefaultSharedPreferences(this);

        Globals globals = ((Globals) getApplication());

        et_labeltextDT2 = findViewById(R.id.editTextLabelTextDT2);
        // Each label falls back to its string resource until buttonsaveClick has stored a value
        // under "LabelDT2" or "LabelSupplier".
        String tmp = PrefManagerDefault.getString("LabelDT2",getString(R.string.DT2Label));
        et_labeltextDT2.setText(tmp);
        et_labelTextSupplier = findViewById(R.id.editTextLabelTextSupplier);
        String tmp2 = PrefManagerDefault.getString("LabelSupplier",getString(R.string.Supplier));
        et_labelTextSupplier.setText(tmp2);
        cb_demo = findViewById(R.id.checkBox_demo);
        // The checkbox only shows the demo flag held by the Globals application object; nothing on
        // this screen reads it back.
        cb_demo.setChecked(globals.get_DemoFlag());

        tv_itemcount = findViewById(R.id.textViewItemCount);
        tv_itemcount.setText(String.valueOf(dbHelper.CountItems()));

        View button = findViewById(R.id.buttonsave);
        button.setOnClickListener(this::buttonsaveClick);

        button = findViewById(R.id.buttonSaveTxt);
        button.setOnClickListener(this::SaveDataClick);

        button = findViewById(R.id.buttonLoadTxt);
        button.setOnClickListener(this::LoadDataClick);
        View button3 = findViewById(R.id.buttonExportXml);
        button3.setOnClickListener(this::buttonExportXml_click);
        View button4 = findViewById(R.id.buttonImportXml);
        button4.setOnClickListener(this::buttonImportXml_click);

        button = findViewById(R.id.buttonShowTxt);
        button.setOnClickListener(this::ShowDataClick);

        button = findViewById(R.id.buttontest);
        button.setOnClickListener(this::ShowTestClick);

        button = findViewById(R.id.buttonSqlDelete);
        button.setOnClickListener(this::DelSqlClick);

        View imgbutton = findViewById(R.id.imageButton_defaultLabelDT2);
        imgbutton.setOnClickListener(this::imageButton_defaultLabelDT2Click);

        imgbutton = findViewById(R.id.imageButton_defaultLabelSupplier);
        imgbutton.setOnClickListener(this::imageButton_defaultLabelSupplierClick);
    }

    /**
     * Only the field changes; the default reaches the preferences once the save button is pressed.
     */
    private void imageButton_defaultLabelDT2Click(View view) {
        String tmp= getString(R.string.DT2Label);
        et_labeltextDT2.setText(tmp);
    }

    private void imageButton_defaultLabelSupplierClick(View view) {
        String tmp= getString(R.string.Supplier);
        et_labelTextSupplier.setText(tmp);
    }

    /**
     * Stores both fields exactly as typed, empty text included; apply returns at once and writes
     * to disk in the background.
     */
    private void buttonsaveClick(View view) {
        SharedPreferences PrefManagerDefault = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = PrefManagerDefault.edit();

        editor.putString("LabelDT2", et_labeltextDT2.getText().toString());
        editor.putString("LabelSupplier", et_labelTextSupplier.getText().toString());
        editor.apply();
    }

    private void DelSqlClick(View view) {
        // Kept because inside the anonymous listeners below, this would be the listener and not
        // the activity.
        final SettingsActivity context = this;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.btartikelliste));

        alertDialogBuilder.setMessage(getString(R.string.s_FrageLoeschen));

        alertDialogBuilder.setPositiveButton(getString(R.string.s_ja),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Runs only after the user confirms, and the count is read back from the
                        // database rather than set to zero.
                        dbHelper.deletedata();
                        tv_itemcount.setText(String.valueOf(dbHelper.CountItems()));
                        Toolkits.MessageBox(context,getString(R.string.btartikelliste),getString(R.string.s_GeloeschtOk));
                        Log.i("Code2care ", "Yes button Clicked!");
                    }
                });

        alertDialogBuilder.setNegativeButton(getString(R.string.s_nein), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), getString(R.string.s_LoeschenNein), Toast.LENGTH_LONG).show();
                Log.i("Code2care ", "No button Clicked!");
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void LoadDataClick(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "");
        startActivityForResult(intent, REQUESTCODE_LOAD);
    }

    private void ShowDataClick(View view) {
        Intent intent = new Intent(this,ActivityShowdata.class);
        startActivity(intent);
    }

    private void SaveDataClick(View view) {
        // Only suggests DonxieData.txt as the name; the rows are written later, in
        // onActivityResult, to whatever document the user picks.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "DonxieData.txt");
        startActivityForResult(intent, REQUESTCODE_SAVE);
    }
    private static final int REQUESTCODE_SAVEXML = 133;
    private static final int REQUESTCODE_LOADXML = 135;

    private void buttonImportXml_click(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("text/xml");
        // CATEGORY_OPENABLE restricts the choice to documents that can be opened as a stream,
        // which openInputStream in restoreFromXmlUsingSAF needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE_LOADXML);
    }

    private void buttonExportXml_click(View view) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("text/xml");
        intent.putExtra(Intent.EXTRA_TITLE, "DonxieData.XML"); // Standarddateiname
        startActivityForResult(intent, REQUESTCODE_SAVEXML);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == REQUESTCODE_SAVE && resultCode == AppCompatActivity.RESULT_OK) {
            Log.d(TAG,"started");

            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            Cursor readdata = dbHelper.GetAllData();
            // With no rows nothing is written, not even the header, so the picked document stays
            // as the picker created it.
            if (readdata.getCount() <= 0) { readdata.close(); return; }

            if (resultData != null) {
                Uri localUri = resultData.getData();

                try {
                    OutputStream outputStream = getContentResolver().openOutputStream(localUri);
                    PrintWriter printWriter = new PrintWriter(outputStream);
                    // The header starts with "//", so WriteBlock2SQL skips it on import. maskText keeps
                    // semicolons and line breaks inside a field from splitting it.
                    String tmp = "//ArtNr;ArtText;Value;Location;DT1;DT2;DT2Type;Info1;Pic1;Supplier;Category" + "\r\n";
                    Log.d("Test", tmp);
                    printWriter.write(tmp);
                    printWriter.flush();
                    // The do-while writes the row the cursor stands on before calling moveToNext,
                    // so each row appears once as long as the cursor starts on the first row.
                    do {
                        Log.d(TAG,"read: "+dbHelper.getvaluefromCursor(readdata, "ARTNR"));
                        tmp = maskText(dbHelper.getvaluefromCursor(readdata, "ARTNR")) + ";";
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "ARTTXT")) + ";";
                        // Quantities leave with a decimal comma, e.g. 2.5 becomes 2,5;
                        // WriteBlock2SQL turns it back into 2.5.
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "QTY1").replace(".",",")) + ";";
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "LOCATION")) + ";";
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "DT1")) + ";";
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "DT2")) + ";";
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "DT2TYPE")) + ";";
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "INFO1")) + ";";
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "PIC1")) + ";";
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "SUPPLIER")) + ";";
                        // Every field, the last one too, ends with ";", so each row carries eleven
                        // fields and eleven separators.
                        tmp = tmp + maskText(dbHelper.getvaluefromCursor(readdata, "CATEGORY")) + ";";

                        tmp = tmp + "\r\n";

                        Log.d("Test2", tmp);
                        printWriter.write(tmp);
                        printWriter.flush();
                    }
                    while (readdata.moveToNext());

                    printWriter.close();
                    outputStream.close();
                    readdata.close();
                    // The confirmation appears only after the whole file is written; an
                    // IOException is only logged.
                    Toolkits.MessageBox(SettingsActivity.this, "Info:", "Save Data OK");
                } catch (IOException e) {
                    Log.e(getLocalClassName(), "caught IOException", e);
                }
            }
        }
        // Lines go through WriteBlock2SQL one at a time and are added without clearing the table
        // first.
        if (requestCode == REQUESTCODE_LOAD && resultCode == AppCompatActivity.RESULT_OK) {


            if (resultData != null) {
                Uri localUri = resultData.getData();
                String eingabetext;
                try {
                    InputStreamReader isr = new InputStreamReader(getContentResolver().openInputStream(localUri));
                    BufferedReader reader = new BufferedReader(isr);
                    // readLine drops the line end, so the only line breaks a field can regain are
                    // the masked %0D and %0A.
                    while ((eingabetext = reader.readLine()) != null) {
                        WriteBlock2SQL(eingabetext);
                    }

                    reader.close();

                } catch (IOException e) {
                    Log.e(getLocalClassName(), "caught IOException", e);
                }

            }
            // Refreshed even when reading stopped on an IOException, so it shows the rows stored
            // up to that point.
            tv_itemcount.setText(String.valueOf(dbHelper.CountItems()));
        }
        if (requestCode == REQUESTCODE_SAVEXML && resultCode == AppCompatActivity.RESULT_OK) {
            // Both null checks are needed, since a result intent may carry no URI.
            if (resultData != null && resultData.getData() != null) {
                Uri localUri = resultData.getData();
                backupToXmlUsingSAF(localUri,"data");
            }
        }
        if (requestCode == REQUESTCODE_LOADXML && resultCode == AppCompatActivity.RESULT_OK) {
            if (resultData != null && resultData.getData() != null) {
                Uri localUri = resultData.getData();
                restoreFromXmlUsingSAF(localUri,"data");
            }
        }
    }
    /**
     * Writes every row of tableName as a record element holding one child per column, named after
     * the column, with the value read by getString as its text; a null value gives an empty
     * element. The table name goes straight into the query and is only "data" here.
     */
    public void backupToXmlUsingSAF(Uri uri, String tableName) {
        DonxieDBHelper dbHelper = new DonxieDBHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            OutputStream os = getContentResolver().openOutputStream(uri);
            // The writer encodes UTF-8, matching the encoding declared by startDocument below.
            OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");

            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "database");

            Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
            int columnCount = cursor.getColumnCount();

            while (cursor.moveToNext()) {
                serializer.startTag(null, "record");
                for (int i = 0; i < columnCount; i++) {
                    String name = cursor.getColumnName(i);
                    String value = cursor.getString(i);
                    serializer.startTag(null, name);
                    if (value != null) serializer.text(value);
                    serializer.endTag(null, name);
                }
                serializer.endTag(null, "record");
            }

            cursor.close();
            serializer.endTag(null, "database");
            serializer.endDocument();
            serializer.flush();
            // The writer is closed before the stream it wraps; any exception skips both closes and
            // is only printed.
            writer.close();
            os.close();
            System.out.println("✅ Backup erfolgreich in Datei geschrieben");

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("❌ Fehler beim Schreiben der XML: " + e.getMessage());
        }
        dbHelper.close();
    }

    /**
     * Rebuilds tableName from a file in the layout backupToXmlUsingSAF writes: each record element
     * becomes one insert, each child element a column named after it. Example:
     * <record><ARTNR>A1</ARTNR><PIC1 /></record> inserts ARTNR = "A1" and PIC1 = null, because the
     * empty element produces no TEXT event.
     */
    public void restoreFromXmlUsingSAF(Uri uri, String tableName) {
        DonxieDBHelper dbHelper = new DonxieDBHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Emptying and refilling form one transaction, so a file that fails to parse leaves the
        // table as it was.
        db.beginTransaction();
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(is, null);

            int eventType = parser.getEventType();
            String currentTag = null;
            // One ContentValues is reused; clearing it at each record start keeps columns of the
            // previous record from carrying over.
            ContentValues values = new ContentValues();

            // Tabelle vorher leeren
            db.delete(tableName, null, null);

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // empty elements must not inherit the text of the previous element
                        currentTag = null;
                        String tag = parser.getName();
                        if ("record".equals(tag)) {
                            values.clear();
                        }
                        break;

                    case XmlPullParser.TEXT:
                        currentTag = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        if ("record".equals(endTag)) {
                            // SQLiteDatabase.insert returns -1 on a failed row rather than
                            // throwing, so such a row does not stop the restore.
                            db.insert(tableName, null, values);
                        } else if (!"database".equals(endTag)) {
                            values.put(endTag, currentTag);
                        }
                        break;
                }
                eventType = parser.next();
            }
            is.close();
            db.setTransactionSuccessful();
            System.out.println("✅ Wiederherstellung abgeschlossen!");

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("❌ Fehler beim Wiederherstellen: " + e.getMessage());
        }
        // Runs on success and failure alike; without setTransactionSuccessful it rolls back the
        // delete and all inserts.
        db.endTransaction();
        dbHelper.close();
        // this.dbHelper is the activity's own helper, since the local one was just closed.
        tv_itemcount.setText(String.valueOf(this.dbHelper.CountItems()));
    }

    /**
     * Turns one line of the text export into an item; lines starting with "//", such as the
     * header, are skipped. The line is split at ";" before unmasking, so masked semicolons stay
     * inside their field. split drops trailing empty strings, and with each row ending in ";",
     * missing trailing fields throw and fall back to "". Example: "A1;Bolt;2,5;;;;;;;;;" yields
     * three values, so Location through Category become "".
     */
    private void WriteBlock2SQL(String eingabe){
        if (eingabe.startsWith("//")) return;
        String[] wert = eingabe.split(";");
        for (int i = 0; i < wert.length; i++) {
            wert[i] = unmaskText(wert[i]);
        }
        ClassArtikel artikel = new ClassArtikel();
        try{
            artikel.artnr = wert[0];
        }
        catch(Exception e){
            artikel.artnr = "";
        }
        try{
            artikel.arttxt = wert[1];
        }
        catch(Exception e){
            artikel.arttxt = "";
        }
        try{
            artikel.Qty1 = wert[2];
        }
        catch(Exception e){
            artikel.Qty1 = "";
        }
        // Undoes the export's decimal comma, e.g. 2,5 becomes 2.5.
        artikel.Qty1 = artikel.Qty1.replace(",",".");
        try{
            artikel.Location = wert[3];
        }
        catch(Exception e){
            artikel.Location = "";
        }
        try{
            artikel.DT1 = wert[4];
        }
        catch(Exception e){
            artikel.DT1 = "";
        }
        try{
            artikel.DT2 = wert[5];
        }
        catch(Exception e){
            artikel.DT2 = "";
        }
        try{
            artikel.DT2Type = wert[6];
        }
        catch(Exception e){
            artikel.DT2Type = "";
        }
        try{
            artikel.Info1 = wert[7];
        }
        catch(Exception e){
            artikel.Info1 = "";
        }
        try{
            artikel.Picture1 = wert[8];
        }
        catch(Exception e){
            artikel.Picture1 = "";
        }
        try{
            artikel.Supplier = wert[9];
        }
        catch(Exception e){
            artikel.Supplier = "";
        }
        try{
            artikel.Category = wert[10];
        }
        catch(Exception e){
            artikel.Category = "";
        }
        dbHelper.insert_Item(artikel);
    }

    /**
     * Writes "%", ";", CR and LF of a field as "%25", "%3B", "%0D" and "%0A", "%" first. A null
     * field gives "null", as before.
     */
    private static String maskText(String feld) {
        return String.valueOf(feld).replace("%", "%25").replace(";", "%3B").replace("\r", "%0D").replace("\n", "%0A");
    }

    /**
     * Reverse of maskText: "%25" goes last, so a masked "%3B" comes back as the text "%3B".
     */
    private static String unmaskText(String feld) {
        return feld.replace("%3B", ";").replace("%0D", "\r").replace("%0A", "\n").replace("%25", "%");
    }

    private void ShowTestClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, closes the activity.
        finish();
        return true;
    }


}
