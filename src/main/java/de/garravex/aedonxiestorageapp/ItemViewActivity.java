/*
 * Shows one article record, lets the user edit its fields and adjust its stock, and saves it back
 * through DonxieDBHelper. The article number and an optional record index arrive through the
 * Globals application object and are read in onResume. onResume calls readItemValues, which clears
 * the form, looks the record up and either fills the form or offers to create a new record. The
 * first three characters of the action id set the form layout in onCreate and decide how
 * buttonOk_click combines the entered quantity with the shown stock. ButtonOKProcess then inserts
 * or updates the row. onPause clears the shared selection when the screen finishes.
 */
package de.garravex.aedonxiestorageapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ItemViewActivity extends AppCompatActivity {

    ArrayList<String> listItems = new ArrayList<String>();

    private EditText et_artno;
    private EditText et_arttxt;
    private EditText et_artlocation;
    private EditText et_supplier;
    private EditText et_menge;
    private EditText et_dt1;
    private EditText et_dt2;
    private TextView tv_labeldt1;
    private TextView tv_labeldt2;

    private EditText et_text1;
    private TextView tv_index;
    // Bestand
    private TextView tv_bestand;
    private TextView tv_location;
    // Demo
    private int _MaxCtr;

    private ImageView iv_pic1;

    private TextInputLayout labelDT2;
    private TextInputLayout lb_supplier;

    private int mYear, mMonth, mDay, mHour, mMinute, mSecond;

    /**
     * Used for the creation timestamp of a new record, so DT1 can hold date and time, while the
     * date picker handlers write only yyyy-MM-dd.
     */
    private final SimpleDateFormat _iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    ArrayAdapter<String> CategoryArrayAdapter;
    private AutoCompleteTextView atv_category;

    ArrayAdapter<String> DT2TypeArrayAdapter;
    private AutoCompleteTextView atv_dt2type;

    private Button bt_ok;

    private DonxieDBHelper dbHelper;

    private String ActionText = "";
    /**
     * Last record loaded by readItemValues, null after a failed lookup; the update branch of
     * ButtonOKProcess takes its picture path from it.
     */
    private ArtItem Item1 = new ArtItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_view);

        ActionText = getIntent().getStringExtra("ActionId");

        _MaxCtr = ((Globals) this.getApplication()).getDemoMax();

        // Buttonleiste über Aktionszeile
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(ActionText);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        et_artno = findViewById(R.id.editTextItemNoText);
        // Article number, DT1 and DT2 are not typed in: the number comes from Globals, DT1 from a
        // loaded record or the creation timestamp, and DT2 from the date picker.
        et_artno.setFocusable(false);
        et_arttxt = findViewById(R.id.editTextArtikelText);
        et_artlocation = findViewById(R.id.editTextlocation);
        et_text1 = findViewById(R.id.editTextinfo1);
        et_dt1 = findViewById(R.id.editTextDT1);
        et_dt1.setFocusable(false);
        et_dt2 = findViewById(R.id.editTextDT2);

        et_dt2.setFocusable(false);
        et_menge = findViewById(R.id.editTextmenge);
        tv_index = findViewById(R.id.textViewIndex);
        tv_bestand = findViewById(R.id.textViewTextBestand);
        bt_ok = findViewById(R.id.buttonOk);

        iv_pic1 = findViewById(R.id.imageViewPic1);

        // DT2
        labelDT2 = findViewById(R.id.labelDT2);
        // The hint can be overridden in the default shared preferences under LabelDT2; otherwise
        // the string resource is used, and the supplier hint below works the same way.
        labelDT2.setHint(prefs.getString("LabelDT2", getString(R.string.DT2Label)));
        // Supplier
        et_supplier = findViewById(R.id.editTextSupplier);
        lb_supplier = findViewById(R.id.TextInputLayoutSupplier);
        lb_supplier.setHint(prefs.getString("LabelSupplier", getString(R.string.Supplier)));

        findViewById(R.id.buttonOk).setOnClickListener(this::buttonOk_click);
        // DT2 is non-focusable, so a tap on it reaches this click handler and opens the date
        // picker.
        findViewById(R.id.editTextDT2).setOnClickListener(this::editTextDT2_click);

        // Kategorie
        atv_category = findViewById(R.id.AutoCompleteTextviewCategory);
        String[] ListCategory = getResources().getStringArray(R.array.ListCategory);
        // Category and DT2 type offer fixed resource lists as dropdown suggestions; the value
        // saved later is whatever text the field holds.
        CategoryArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ListCategory);
        atv_category.setAdapter(CategoryArrayAdapter);

        // DT2 Type
        atv_dt2type = findViewById(R.id.AutoCompleteTextDT2Type);
        String[] ListDT2Type = getResources().getStringArray(R.array.ListDT2Type);
        DT2TypeArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ListDT2Type);
        atv_dt2type.setAdapter(DT2TypeArrayAdapter);

        // Formulare einstellen für einzelne Aktionen
        String ActionCode = ActionText.substring(0, 3);
        switch (ActionCode) {
            case "010":
                et_menge.setVisibility(View.INVISIBLE);
                TextView tv;
                tv = findViewById(R.id.textViewLabelMenge);
                tv.setVisibility(View.INVISIBLE);
                break;
        }

        dbHelper = new DonxieDBHelper(this);
        et_menge.requestFocus();

    }

    @Override
    public void onResume() {
        super.onResume();
        EditText et;
        // Current Item to be worked with
        Globals gv = ((Globals) this.getApplication());
        et = findViewById(R.id.editTextItemNoText);
        et.setText(gv.get_strartnr());
        // This value is only temporary, because readItemValues resets the index to -1 and then
        // sets it from the loaded record.
        tv_index.setText(String.valueOf(gv.get_iartitempos()));
        Log.d("ItemViewActivity 94", "Suchwerte: " + et_artno.getText().toString() + ":" + tv_index.getText().toString());
        // The index comes straight from Globals; a negative value makes readItemValues search by
        // article number instead.
        readItemValues(et_artno.getText().toString(), gv.get_iartitempos());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Globals gv = ((Globals) this.getApplication());
        // Reset when the screen closes, so the next search starts empty and is not filled from this
        // article. A screen that only goes to the background keeps both, so onResume reloads it.
        if (isFinishing()) {
            gv.set_strartnr("");
            gv.set_iartitempos(-1);
        }
    }

    //*****************************************************************************
    // Button Events
    //
    //*****************************************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    //*****************************************************
    // ==== Read Values from Database
    //
    private void readItemValues(String p_artnr, int p_index) {
        // Read ItemValues from DB

        Log.e("000000", "Suche nun " + p_artnr);

        clrvalues();
        // Stock stays non-focusable for found records; only the not-found path below makes it
        // focusable.
        tv_bestand.setFocusable(false);

        // A non-negative index selects a record directly. Otherwise the lookup uses the article
        // number, as after MainActivity sets the index to -1.
        if (p_index >= 0) {
            Item1 = dbHelper.getItemviaIndex2(p_index);
        } else {
            Item1 = dbHelper.getItem2(p_artnr);
        }

        // When nothing is found, the form stays cleared with index -1, so a later save takes the
        // insert path of ButtonOKProcess.
        if (Item1 == null) {
            // Item nicht gefunden
            // Artikel anlage anbieten
            tv_bestand.setFocusable(true);
            tv_bestand.setFocusableInTouchMode(true);

            AlertDialog.Builder builder1 = new AlertDialog.Builder(ItemViewActivity.this);
            builder1.setTitle(getString(R.string.DatensatzNichtGefunden));
            builder1.setMessage(getString(R.string.DatensatzNeuAnlagen));
            builder1.setPositiveButton(
                    getString(R.string.s_ja),
                    new DialogInterface.OnClickListener() {
                        // Accepting prepares a new record: empty text, stock 0 and the current
                        // date and time as DT1.
                        public void onClick(DialogInterface dialog, int id) {
                            Log.i("Code2care ", "Yes button Clicked!");
                            et_arttxt.setText("");
                            tv_bestand.setText("0");

                            String currentDateandTime = _iso8601Format.format(new Date());
                            et_dt1.setText(currentDateandTime); // ISO Format
                        }
                    });
            builder1.setNegativeButton(
                    getString(R.string.s_nein),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining closes the screen, and onPause then resets the shared
                            // selection because the activity is finishing.
                            finish();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        } else WriteData2Screen2(Item1);
    }

    // Schreibe Werte auf Bildschirm ---------------------------------------------
    private void WriteData2Screen2(ArtItem _item) {
        Log.i("33333", "here we are");
        if (_item != null) {
            et_arttxt.setText(_item.strarttext);
            et_artlocation.setText(_item.strlocation);
            et_text1.setText(_item.strtext1);
            tv_bestand.setText(_item.strbestand);
            // strindex becomes the id that ButtonOKProcess parses to choose an update over an
            // insert.
            tv_index.setText(_item.strindex);
            et_dt1.setText(_item.strdt1);
            et_dt2.setText(_item.strdt2);
            // Passing false fills in the stored value without filtering the dropdown or popping it
            // up.
            atv_dt2type.setText(_item.strdt2type, false);
            et_supplier.setText(_item.strsupplier);
            // Category
            atv_category.setText(_item.strcategory, false);

            // Get Imageview und setze Werte
            String strpic = _item.strpicture1;
            Log.i("11111", "Get Item: " + strpic);

            // A null picture path leaves the image view as it was; otherwise the path is opened as
            // a local file.
            if (strpic != null) {
                Log.i("11111", "suri: " + strpic);
                iv_pic1.setImageURI(Uri.fromFile(new File(strpic)));
            }


            Log.i("33333", "Get Item: " + _item.strpicture1);

            // These fields are enabled only on this path; the not-found path leaves their enabled
            // state unchanged.
            et_arttxt.setEnabled(true);
            et_artlocation.setEnabled(true);
            et_text1.setEnabled(true);
            et_menge.setEnabled(true);
            et_supplier.setEnabled(true);
            atv_category.setEnabled(true);

        }
    }


    //*****************************************************
    // ==== Clear all Fields
    //
    private void clrvalues() {
        et_arttxt.setText("");
        et_artlocation.setText("");
        et_text1.setText("");
        et_dt1.setText("");
        et_dt2.setText("");
        // -1 marks "no record", which ButtonOKProcess reads as an insert. Category, DT2 type,
        // quantity and picture are not reset here.
        tv_index.setText("-1");
        tv_bestand.setText("0");
        et_supplier.setText("");
    }


    //*****************************************************
    // ==== Speichern
    //
    public void buttonOk_click(View _v) {
        // check Hinzufüge
        int istat = -1;
        String strhinzu = "1";

        // Type of Action
        String ActionCode = ActionText.substring(0, 3);
        // Action codes map to stock operations: 101 subtracts the quantity, 201 adds it, 301
        // replaces the stock with it, and any other code saves without changing the stock.
        switch (ActionCode) {
            case "101":
                istat = 0;
                break;
            case "201":
                istat = 1;
                break;
            case "301":
                istat = 2;
                break;
            default:
                istat = -1;
                break; // undef
        }

        // Prüfe Menge Eintrag zusammenrechnen bei Warenbewegung
        switch (istat) {
            case 2:
                strhinzu = "=";
                rechnen(strhinzu);
                break;
            case 0:
                strhinzu = "-";
                rechnen(strhinzu);
                break;
            case 1:
                strhinzu = "+";
                rechnen(strhinzu);
                break;

        }

        // Werte speichern
        if (ButtonOKProcess()) {
            Toast.makeText(getApplicationContext(), R.string.WerteSaved, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    //
    private boolean ButtonOKProcess() {
        boolean istate = false;
        // Read and create
        if (dbHelper.CountItems() >= _MaxCtr) {
            Toolkits.MessageBox(this, "Warning!!!", getResources().getString(R.string.DemoLimit));
            istate = false;
            return istate;
        }

        String strbestand = tv_bestand.getText().toString();

        // tv_index has to hold an integer string. Any value up to 0 is treated as a new record,
        // for example -1 after a failed lookup.
        int ID = Integer.valueOf(tv_index.getText().toString());
        if (ID <= 0) {
            // NeuInsert
            ClassArtikel prod2 = new ClassArtikel();
            prod2.artnr = et_artno.getText().toString();
            prod2.arttxt = et_arttxt.getText().toString();
            prod2.Location = et_artlocation.getText().toString();
            prod2.DT1 = et_dt1.getText().toString();
            prod2.DT2 = et_dt2.getText().toString();
            prod2.DT2Type = atv_dt2type.getText().toString();
            prod2.Info1 = et_text1.getText().toString();
            prod2.Qty1 = strbestand;
            // New records start without a picture, while the update branch keeps the path of the
            // loaded record.
            prod2.Picture1 = "";
            prod2.Supplier = et_supplier.getText().toString();
            prod2.Category = atv_category.getText().toString();
            dbHelper.insert_Item(prod2);
        } else {
            // Update
            ClassArtikel prod3 = new ClassArtikel();
            prod3.artnr = et_artno.getText().toString();
            prod3.arttxt = et_arttxt.getText().toString();
            prod3.Location = et_artlocation.getText().toString();
            prod3.DT1 = et_dt1.getText().toString();
            prod3.DT2 = et_dt2.getText().toString();
            prod3.DT2Type = atv_dt2type.getText().toString();
            prod3.Info1 = et_text1.getText().toString();
            prod3.Qty1 = strbestand;

            prod3.Picture1 = Item1.strpicture1;
            prod3.Supplier = et_supplier.getText().toString();
            prod3.Category = atv_category.getText().toString();
            // The row is chosen by its id; the article number is written again from the read-only
            // field.
            dbHelper.update_Item(ID, prod3);
        }
        return true;
    }

    // ---------------------------------------------
    // Zusammenrechnen
    private void rechnen(String ohmode) {
        EditText et;
        String rv;
        et = findViewById(R.id.editTextmenge);
        // An empty quantity leaves the stock text unchanged, and the caller still saves.
        if (et.getText().toString().isEmpty()) return;
        // Prüfe Einzelwert

        Double hwerta = convert2doublewithdot(tv_bestand.getText().toString());
        Double hwertb = convert2doublewithdot(et_menge.getText().toString());
        Double hwert = 0.0;
        // Addieren
        if (ohmode == "+") {
            hwert = hwerta + hwertb;
        }
        // Subtrahieren
        if (ohmode == "-") {
            hwert = hwerta - hwertb;
        }
        // neuen Wert
        if (ohmode == "=") {
            hwert = hwertb;
        }
        // Text ausgabe
        rv = String.valueOf(hwert);
        tv_bestand.setText(rv);

        bt_ok.setEnabled(true);

    }

    // Convert Text Zahl to Double
    private double convert2doublewithdot(String wert) {
        Double zahl = 0.0;
        String x;
        // Commas become dots so decimal commas parse, and text that still fails to parse gives
        // 0.0; for example, "abc" counts as zero.
        x = wert.replace(",", ".");

        try {
            zahl = Double.parseDouble(x);
        } catch (Exception e) {
        }
        return zahl;
    }

    // ---------------------------------------------
    // Datumsauswahl
    private void editTextDT1_click(View v) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    // Datum Auswahl DT1
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String svalue;
                        // The picker month is zero-based, so +1 turns month index 6 into 07; the
                        // zero-padded result is a date without a time.
                        svalue = String.format("%1$04d-%2$02d-%3$02d", year, (monthOfYear + 1), dayOfMonth);
                        et_dt1.setText(svalue);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    // ---------------------------------------------
    // Datumsauswahl
    private void editTextDT2_click(View v) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        // The dialog opens on today's date; the m* fields only carry it into the constructor.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    // Datum Auswahl DT2
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String svalue;
                        // Same formatting as for DT1, written to the DT2 field this handler is
                        // attached to in onCreate.
                        svalue = String.format("%1$04d-%2$02d-%3$02d", year, (monthOfYear + 1), dayOfMonth);
                        et_dt2.setText(svalue);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

} // End of Class
