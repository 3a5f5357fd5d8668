/*
 * Runs the entry screen for item stock movements: an item number, typed or scanned, is looked up
 * through DonxieDBHelper, the record is shown in the form, the quantity is changed with the plus,
 * minus or set buttons, and OK inserts or updates the row. The hidden index view chooses the path.
 * "-1" leads to an insert, and any other value names the row to update or delete. The Globals
 * application object carries the current item number and row index across screens, so onResume can
 * reload the record after the scanner, gallery or list screen returns. clrvalues resets the form
 * and disables editing until a search or a loaded record enables it again.
 */
package de.garravex.aedonxiestorageapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener only for the plus, minus and set buttons; the other buttons use
 * method references set in onCreate.
 */
public class ErfassungActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Index for deletion: copied from Globals in onResume and taken from tv_index when the delete is
     * chosen from the menu.
     */
    private int _iartindex = -1;
    /**
     * Created at the end of onCreate, so it exists before onResume first reads a record through
     * it.
     */
    private DonxieDBHelper dbHelper;
    private EditText et_artnr, et_arttext, et_location, et_info1, et_menge, et_dt1, et_dt2, et_supplier;
    private AutoCompleteTextView atv_category, atv_dt2type;
    private TextView tv_bestand, tv_index;
    private ImageView iv_pic1;
    private TextInputLayout labelDT2, lb_supplier, til_category;
    private ImageButton imgbt_settings, imbt_barcode;
    private Button bt_Ok, bt_search, bt_plus, bt_minus, bt_inventur;
    private Button bt_list, bt_clr;
    ArrayList<String> listItems = new ArrayList<>();
    ArrayAdapter<String> CategoryArrayAdapter, DT2TypeArrayAdapter;
    /**
     * Picture path of the record on screen. It comes from a loaded record or a gallery pick, and
     * clrvalues resets it to "". It can be null when the gallery lookup finds no path, which is
     * why both save branches fall back to "".
     */
    private String _strpicture = "", ActionText="";
    private SQLiteDatabase database;
    private static final int REQUESTCODE_BARCODE = IntentIntegrator.REQUEST_CODE;
    /**
     * Marks the gallery result in onActivityResult; every other result is handed to the barcode
     * parser.
     */
    public static final int PICK_PHOTO_CODE = 1046;
    private int mDay, mMonth, mYear, mHour, mMinute, mSecond;
    /**
     * Timestamp text for DT1 on new records, year-month-day and 24-hour time separated by a space.
     */
    private final SimpleDateFormat _iso8601Format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private ArtItem Item1 = new ArtItem();
    /**
     * Record limit read from Globals. ButtonOKProcess checks it before choosing insert or update,
     * so once the table holds this many rows, updates are refused as well as inserts.
     */
    private int _MaxCtr;

    /**
     * Bound to this activity; initiateScan starts the scanner and the result comes back through
     * onActivityResult.
     */
    IntentIntegrator integrator = new IntentIntegrator(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erfassung);

        // Read the starting Intent
        Intent read_intent = getIntent();

        // Find out what value was passed to this Activity.
        ActionText = read_intent.getStringExtra("ActionId");
        // The limit is read once here and is not refreshed while the screen lives.
        Globals globalswrap = (Globals)getApplication();
        _MaxCtr = globalswrap.getDemoMax();

        //Set up the action bar
        ActionBar bar = getSupportActionBar();

        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(getString(R.string.btwarenbewegung));

        // User-set labels for the DT2 and supplier fields come from the default preferences, with
        // string resources used when none are stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ErfassungActivity.this);

        //Get all Views
        et_artnr = findViewById(R.id.editTextArtNr);
        et_artnr.setText("");
        et_arttext = findViewById(R.id.editTextArtikelText);
        et_location = findViewById(R.id.editTextlocation);
        et_info1 = findViewById(R.id.editTextinfo1);
        et_dt1 = findViewById(R.id.editTextDT1);
        // DT1 and DT2 cannot take keyboard input. DT1 is only set by code, and DT2 is set through
        // the date picker opened by clicking it.
        et_dt1.setFocusable(false);
        et_dt2 = findViewById(R.id.editTextDT2);
        et_dt2.setFocusable(false);
        et_menge = findViewById(R.id.editTextmenge);
        tv_index = findViewById(R.id.textViewIndex);
        tv_bestand = findViewById(R.id.textViewBestand);
        iv_pic1 = findViewById(R.id.imageViewPic1);
        labelDT2 = findViewById(R.id.labelDT2);
        labelDT2.setHint(prefs.getString("LabelDT2", getString(R.string.DT2Label)));
        et_supplier = findViewById(R.id.editTextSupplier);
        lb_supplier = findViewById(R.id.TextInputLayoutSupplier);
        lb_supplier.setHint(prefs.getString("LabelSupplier", getString(R.string.Supplier)));
        bt_Ok = findViewById(R.id.buttonOk);
        bt_search = findViewById(R.id.buttonsearch);
        bt_plus = findViewById(R.id.buttonadd);
        bt_minus = findViewById(R.id.buttonminus);
        bt_inventur = findViewById(R.id.buttongleich);

        //Set onClick listeners
        findViewById(R.id.buttonOk).setOnClickListener(this::buttonOk_click);
        findViewById(R.id.buttonviewlist).setOnClickListener(this::buttonviewlist_click);
        findViewById(R.id.buttonsearch).setOnClickListener(this::buttonsearch_click);
        findViewById(R.id.buttonClr).setOnClickListener(this::buttonClr_click);
        findViewById(R.id.editTextDT2).setOnClickListener(this::editTextDT2_click);
        // The three quantity buttons share onClick, which dispatches on the view id.
        findViewById(R.id.buttonadd).setOnClickListener(this);
        findViewById(R.id.buttonminus).setOnClickListener(this);
        findViewById(R.id.buttongleich).setOnClickListener(this);

        // Enabling / disable search button
        et_artnr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps search usable only while an item number is present; buttonsearch_click
                // checks for an empty number again.
                if (s.length() > 0) {
                    bt_search.setEnabled(true);
                } else {
                    bt_search.setEnabled(false);
                }
            }
        });

        //Set Category list
        atv_category = findViewById(R.id.AutoCompleteTextviewCategory);
        String[] CATEGORIES = getResources().getStringArray(R.array.ListCategory);
        CategoryArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, CATEGORIES);
        atv_category.setAdapter(CategoryArrayAdapter);

        //Set DT2 TypeList
        atv_dt2type = findViewById(R.id.AutoCompleteTextDT2Type);
        String[] DT2TYPES = getResources().getStringArray(R.array.ListDT2Type);
        DT2TypeArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, DT2TYPES);
        atv_dt2type.setAdapter(DT2TypeArrayAdapter);


        // Enable / disable corresponding action buttons
        switch (ActionText.substring(0,3)) {
            case "100":
                bt_plus.setVisibility(View.VISIBLE);
                bt_minus.setVisibility(View.VISIBLE);
                bt_inventur.setVisibility(View.INVISIBLE);

                break;
            case "301":
                bt_plus.setVisibility(View.INVISIBLE);
                bt_minus.setVisibility(View.INVISIBLE);
                bt_inventur.setVisibility(View.VISIBLE);
                break;

        }


        // ....and clear the screen
        clrvalues(true);

        //open Database
        dbHelper = new DonxieDBHelper(this);
    }

    private void buttonClr_click(View view) {
        clrvalues(true);
        et_artnr.requestFocus();
    }

    private void buttonsearch_click(View view) {
        if(et_artnr.getText().toString().isEmpty()) {
            return;}
        // The lookup clears everything but the typed number first, then fills or prepares the
        // form.
        ButtonSearchProcess2();
        et_menge.requestFocus();
    }

    /**
     * When the list screen returns, onResume reloads whatever item number and index it left in
     * Globals.
     */
    private void buttonviewlist_click(View view) {
        Intent intent = new Intent(this, ArtlistActivity.class);

        startActivity(intent);
        clrvalues(true);
    }

    private void buttonOk_click(View view) {
        // The form is cleared afterwards even when the save returned early because the number was
        // empty or the limit was reached.
        ButtonOKProcess();
        clrvalues(true);
        et_artnr.requestFocus();

    }

    /**
     * The picker opens on today's date, taken from a fresh Calendar on each click.
     */
    private void editTextDT2_click(View view) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    // monthOfYear is zero-based, so the +1 in the format turns a March pick (2)
                    // into "03" and the field reads year-03-day.
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox

                        String temp = String.format("%1$04d-%2$02d-%3$02d",
                                year, monthOfYear + 1, dayOfMonth);
                        et_dt2.setText(temp);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonadd:
                rechnen("+");
                break;
            case R.id.buttongleich:
                rechnen("=");
                break;
            case R.id.buttonminus:
                rechnen("-");
                break;
        }
    }

    /**
     * Restores the item number and index from Globals; this also runs right after
     * onActivityResult. An index of 0 or more reloads that record. Otherwise the form is cleared
     * but the restored number is kept, which is how a scanned number reaches the screen, since the
     * scan result stores index -1.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("111111", "OnResume");
        Globals restoredata = ((Globals)getApplication());
        et_artnr.setText(restoredata.get_strartnr());
        _iartindex = restoredata.get_iartitempos();
        tv_index.setText(String.valueOf(_iartindex));

        if(_iartindex >= 0) {
            Item1 = dbHelper.getItemviaIndex2(_iartindex);
            WriteData2Screen2(Item1);
            et_menge.requestFocus();
       } else {
            clrvalues(false);
            et_artnr.requestFocus();
            }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuerfassung, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("Erfassung onOption","Super started");
        // tv_index holds "-1" after clrvalues or an unknown-item search, otherwise the index of
        // the loaded record.
        int index = Integer.valueOf(tv_index.getText().toString());
        switch (item.getItemId()) {
            case R.id.menuerfassng_deleteitem:
                //Delete Sql Item
                if (index<0) {
                    Toolkits.MessageBox(ErfassungActivity.this, "Sorry!", getString(R.string.Datensatzspeichern));
                    return false;}
                else {_iartindex = index; deleteSqlItem();}
                return false;

            case R.id.menuerfassng_setgallery:
                // Select an image from gallery
                if (index<0) {
                    Toolkits.MessageBox(ErfassungActivity.this, "Sorry!", getString(R.string.Datensatzspeichern));
                    return false;}
                else {
                    Intent gallery_intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The picked image is handled in onActivityResult, which also saves the record
                    // immediately.
                    startActivityForResult(gallery_intent, PICK_PHOTO_CODE);
                    return false;
                }
        }
        // Any other item, including the Up arrow enabled in onCreate, closes the screen.
        Log.d("Erfassung onOption","Default");
        finish();return true;
    }

    /**
     * Asks for confirmation first; the row is deleted only on the yes button, and no leaves the
     * form untouched.
     */
    private void deleteSqlItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.DeleteSQLItemShort));
        builder.setMessage(getString(R.string.DeleteSQLItem));

        // Kept in a local because inside the listener "this" is the anonymous listener, not the
        // activity.
        Context context = this;

        builder.setPositiveButton(getString(R.string.s_ja), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by _iartindex, the record on screen when the delete was chosen.
                dbHelper.delete_Item(_iartindex);
                Toolkits.MessageBox(context, getString(R.string.DeleteSQLItemShort), getString(R.string.s_GeloeschtOk));
                Log.i("Code2care ","Yes button Clicked!");
                // After a delete the form returns to the empty new-record state with index -1.
                clrvalues(true);
                et_artnr.requestFocus();
            }
        });

        builder.setNegativeButton(getString(R.string.s_nein), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.s_LoeschenNein),Toast.LENGTH_LONG).show();
                Log.i("Code2care ","No button Clicked!");
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Builds a ClassArtikel from the form and writes it to the database. An empty quantity is
     * stored as "1".
     */
    private void ButtonOKProcess() {
        if(et_artnr.getText().toString().isEmpty()) {
            return;}
        if(tv_bestand.getText().toString().isEmpty()) {
            tv_bestand.setText("1");
            }

        ClassArtikel recArticle1;
        final int noOfRecs = dbHelper.CountItems();

        // Stops before either write once the table count reaches _MaxCtr; with a limit of 30 and
        // 30 rows, nothing more can be saved.
        if(noOfRecs >= _MaxCtr) {Toolkits.MessageBox(ErfassungActivity.this, "Warning!!!", getResources().getString(R.string.DemoLimit));return;}

        String strbestand = tv_bestand.getText().toString();
        // The index picks the write. After an unknown-item search it is -1, so the item is
        // inserted with DT1 set to now when empty. After loading a record it is that record's
        // index, say 5, so row 5 is updated.
        int iartindex = Integer.valueOf(tv_index.getText().toString());
        if (iartindex < 0) {
            if(et_dt1.getText().toString().isEmpty()) {
                String strdate1 = _iso8601Format.format(new Date());
                et_dt1.setText(strdate1);}
            //Insert Data
            recArticle1 = new ClassArtikel();
            recArticle1.artnr = et_artnr.getText().toString();
            recArticle1.arttxt = et_arttext.getText().toString();
            recArticle1.Location = et_location.getText().toString(); //Location
            recArticle1.DT1 = et_dt1.getText().toString();
            recArticle1.DT2 = et_dt2.getText().toString();
            recArticle1.DT2Type = atv_dt2type.getText().toString();
            Log.i(TAG, "DT2Type: "+ recArticle1.DT2Type);
            recArticle1.Info1 = et_info1.getText().toString(); //Text1
            recArticle1.Qty1 = strbestand; //Qty
            recArticle1.Picture1 = _strpicture != null ? _strpicture : "";
            recArticle1.Supplier = et_supplier.getText().toString();
            recArticle1.Category = atv_category.getText().toString();
            dbHelper.insert_Item(recArticle1);
        } else {
            //Update Data
            recArticle1 = new ClassArtikel();
            recArticle1.artnr = et_artnr.getText().toString();
            recArticle1.arttxt = et_arttext.getText().toString();
            recArticle1.Location = et_location.getText().toString(); //Location
            recArticle1.DT1 = et_dt1.getText().toString();
            recArticle1.DT2 = et_dt2.getText().toString();
            recArticle1.DT2Type = atv_dt2type.getText().toString();
            recArticle1.Info1 = et_info1.getText().toString(); //Text1
            recArticle1.Qty1 = strbestand; //Qty
            recArticle1.Picture1 =  _strpicture != null ? _strpicture : "";
            recArticle1.Supplier = et_supplier.getText().toString();
            recArticle1.Category = atv_category.getText().toString();
            dbHelper.update_Item(iartindex, recArticle1);
        }
    }

    /**
     * Clears the form before scanning. The scanned number reaches the screen only when onResume
     * reads what onActivityResult stored in Globals.
     */
    public void imageButtonBarcode_click(View view) {
        clrvalues(true);
        et_artnr.requestFocus();
        integrator.initiateScan();
    }

    /**
     * Looks up the typed number with getItem2. An unknown number gets placeholder text, quantity
     * "0", index "-1" and the current time as DT1, and Globals is updated so a later onResume
     * keeps the number instead of blanking it. A found record is shown by WriteData2Screen2, and
     * the fields are enabled in both cases.
     */
    private void ButtonSearchProcess2() {
        clrvalues(false);
        String Artnr = et_artnr.getText().toString();
        Item1 = dbHelper.getItem2(Artnr);
        Log.i("ButtonSearch2", "Counter " + Item1);

        if (Item1 == null) {
            et_arttext.setText(getString(R.string.Artikelneu));
            tv_bestand.setText("0");
            tv_index.setText("-1");

            //set Date
            String strdate1 = _iso8601Format.format(new Date());
            et_dt1.setText(strdate1);

            Globals wrapData = (Globals)getApplication();
            wrapData.set_strartnr(et_artnr.getText().toString());
            wrapData.set_iartitempos(Integer.valueOf(tv_index.getText().toString()));
        } else { WriteData2Screen2(Item1); }
        //Enable Screen;;
        et_arttext.setEnabled(true);
        et_location.setEnabled(true);
        et_info1.setEnabled(true);
        et_menge.setEnabled(true);
        et_supplier.setEnabled(true);
        atv_category.setEnabled(true);
    }

    /**
     * Variant lookup that asks whether to create a missing record. Yes inserts a row at once with
     * empty text, quantity "0" and the current time. No clears the whole form.
     */
    private void ButtonSearchProcess3() {
        clrvalues(false);
        String Artnr = et_artnr.getText().toString();
        ArtItem artItem = dbHelper.getItem2(Artnr);
        Item1 = artItem;

        if (artItem != null) {
            WriteData2Screen2(artItem);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.DatensatzNichtGefunden));
            builder.setMessage(getString(R.string.DatensatzNeuAnlagen));

            builder.setPositiveButton(getString(R.string.s_ja), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("Code2care ","Yes button Clicked!");
                    et_arttext.setText("");
                    tv_bestand.setText("1");
                    String strdate1 = _iso8601Format.format(new Date());
                    et_dt1.setText(strdate1);

                    //Insert Data
                    ClassArtikel recArticle1 = new ClassArtikel();
                    recArticle1.artnr = et_artnr.getText().toString();
                    recArticle1.arttxt = et_arttext.getText().toString();
                    recArticle1.Location = et_location.getText().toString(); //Location
                    recArticle1.DT1 = et_dt1.getText().toString();
                    recArticle1.DT2 = et_dt2.getText().toString();
                    recArticle1.Info1 = et_info1.getText().toString(); //Text1
                    recArticle1.Qty1 = "0"; //Qty
                    recArticle1.Picture1 = "";
                    recArticle1.Supplier = et_supplier.getText().toString();
                    dbHelper.insert_Item(recArticle1);

                }
            });

            builder.setNegativeButton(getString(R.string.s_nein), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clrvalues(true);
                    et_artnr.requestFocus();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * delartnr decides whether the item number survives. The index goes back to "-1" so the next
     * OK inserts, and the editable fields are disabled until a search or a loaded record enables
     * them.
     */
    private void clrvalues(boolean delartnr) {
        if (delartnr){ et_artnr.setText(""); }

        et_arttext.setText("");
        et_location.setText("");
        et_info1.setText("");
        tv_bestand.setText("");
        et_menge.setText("");
        tv_index.setText("-1");
        et_dt1.setText("");
        et_dt2.setText("");
        _strpicture = "";
        // Resource id 0 removes the shown picture.
        iv_pic1.setImageResource(0);

        et_supplier.setText("");

        //Disable Screen;;
        et_arttext.setEnabled(false);
        et_location.setEnabled(false);
        et_info1.setEnabled(false);
        et_menge.setEnabled(false);
        et_supplier.setEnabled(false);
        atv_category.setEnabled(false);

    }

    /**
     * Gallery results resolve the picked content to a file path through the DATA column and save
     * the record right away, before onResume reloads it from Globals. Every other result goes to
     * the barcode parser, and a result it accepts stores the scanned contents with index -1 so
     * onResume shows the number on an empty form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivity 489", "requestcode: " + String.valueOf(requestCode));
        // A cancelled pick arrives with null data and so goes to the barcode branch.
        if ((data != null) && (requestCode == PICK_PHOTO_CODE)) {
            final Uri img_uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(img_uri, filePathColumn, null, null, null);

            // Link to the image. No cursor or no row gives no path, and a missing column gives "".
            final String picfile = cursor != null && cursor.moveToFirst() ? getvaluefromCursor(cursor, filePathColumn[0]) : null;

            Log.i("onActivity 503", "pic path: " + picfile);
            _strpicture = picfile;
            if(picfile!=null) {
                Log.i("WriteData2Screen 603", "suri: " + picfile);
                // Passing null to new File would throw, so the path is checked first.
                iv_pic1.setImageURI(Uri.fromFile(new File(picfile)));
            }
            // Saves with the index still on screen; the menu only opens the gallery when that
            // index is 0 or more, so this normally updates the current record.
            ButtonOKProcess();
            if (cursor != null) cursor.close();
        } else {
            //retrieve scan result
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanningResult != null) {
                String scanContents = scanningResult.getContents();
                Globals wrap = (Globals)getApplication();
                wrap.set_strartnr(scanContents);
                wrap.set_iartitempos(-1);
            }
        }
    }

    /**
     * Decodes the image with ImageDecoder on API 28 and above and MediaStore.getBitmap below that.
     * Returns null when decoding throws IOException.
     */
    public Bitmap loadFromUri(Uri photoUri) {
        Bitmap image = null;
        try {
            // check version of Android on device
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1){
                // on newer versions of Android, use the new decodeBitmap method
                ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                image = ImageDecoder.decodeBitmap(source);
            } else {
                // support older versions of Android by using getBitmap
                image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Fills the form from a record and sets tv_index to its index, so a following OK updates
     * rather than inserts. The record's strindex must be an integer string, because it is parsed
     * back when the position is stored in Globals. A null record leaves the screen unchanged.
     */
    private void WriteData2Screen2(ArtItem artItem) {
        if (artItem != null) {

            et_arttext.setText(artItem.strarttext);
            et_location.setText(artItem.strlocation);
            et_info1.setText(artItem.strtext1);
            tv_bestand.setText(artItem.strbestand);
            tv_index.setText(artItem.strindex);
            et_dt1.setText(artItem.strdt1);
            et_dt2.setText(artItem.strdt2);
            // The false flag sets the text without filtering, so the suggestion dropdown does not
            // pop open.
            atv_dt2type.setText(artItem.strdt2type, false);

            et_supplier.setText(artItem.strsupplier);
            atv_category.setText(artItem.strcategory, false);

            // Show the stored picture, if any
            _strpicture = artItem.strpicture1;
            Log.i("WriteData2Screen 600", "Get Item: " + _strpicture);

            final String picfile = _strpicture;
            // A null path means no picture, and the previous image stays cleared.
            if (picfile!=null) {
                Log.i("WriteData2Screen 603", "suri: " + picfile);
                iv_pic1.setImageURI(Uri.fromFile(new File(picfile)));
            }
            Log.i("WriteData2Screen 607", "Get Item: " + artItem.strpicture1);
            //Enable screen
            et_arttext.setEnabled(true);
            et_location.setEnabled(true);
            et_info1.setEnabled(true);
            et_menge.setEnabled(true);
            et_supplier.setEnabled(true);
            atv_category.setEnabled(true);

            // store params in application context
            Globals wrapData = (Globals)getApplication();
            wrapData.set_strartnr(et_artnr.getText().toString());
            wrapData.set_iartitempos(Integer.valueOf(tv_index.getText().toString()));
        }
    }

    /**
     * Returns "" when the lookup or read throws, for example when the column is absent and the
     * index is -1. A stored null value comes back as null.
     */
    private String getvaluefromCursor(Cursor cursor, String column) {
        String temp = "";
        try {
            temp = cursor.getString(cursor.getColumnIndex(column));
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * Applies the entered amount to the shown quantity and clears the amount field; an empty
     * amount does nothing. With quantity "2,5" and amount "1", "+" gives "3.5", "-" gives "1.5"
     * and "=" gives "1.0". The operator is compared by reference, so callers must pass the
     * literals "+", "-" or "=".
     */
    private void rechnen(String art){
        if(et_menge.getText().toString().isEmpty()) {
            return;}

        Double b, m,let;
        String strb="";

        b = convert2doublewithdot(tv_bestand.getText().toString());
        m = convert2doublewithdot(et_menge.getText().toString());
        let= Double.valueOf("0");
        if(art=="+"){
            let = b + m;
            strb=String.valueOf(let);
        }
        if(art=="-"){
            let = b-m;
            strb=String.valueOf(let);
        }
        if(art=="="){
            let = m;
            strb=String.valueOf(let);
        }
        strb=String.valueOf(let);
        // String.valueOf on a double always shows a decimal part, so whole amounts appear as
        // "3.0".
        tv_bestand.setText(strb);
        et_menge.setText("");
    }

    private double convert2doublewithdot(String str){
        String strTemp;
        double temp = 0;

        // Accepts a comma as the decimal mark, so "1,5" parses as 1.5.
        strTemp = str.replace(",", ".");

        // Empty or unparseable text yields 0, so an empty quantity counts as 0 in rechnen.
        try {
            temp = Double.parseDouble(strTemp);
        } catch (Exception e) {
        }

        return temp;

    }
}
