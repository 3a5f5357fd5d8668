/*
 * Lists the articles stored in the database and lets the user pick one to hand back through the
 * application-wide Globals. onStart reloads every row each time the screen becomes visible. Menu
 * entries reload only rows whose DT2 lies after today, or on or before today. A search field,
 * typed in or filled by a barcode scan, jumps to the first row with that exact article number.
 * Tapping a row stores its number and AID, and buttonGo_click writes them to Globals before
 * closing. onCreate resets those Globals first, so closing without a pick leaves an empty number
 * and position -1.
 */
package de.garravex.aedonxiestorageapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ArtlistActivity extends AppCompatActivity implements  AdapterView.OnItemClickListener {
    /**
     * AID of the last tapped row, -1 until a row is tapped; buttonGo_click passes it on as the
     * item position.
     */
    private int _artindex = -1;
    private DonxieDBHelper dbHelper;
    private TextView tv_suchartnr;
    private EditText et_feldsuch;
    private ListView lv1;

    private ArrayAdapter<String> adapter ;
    /**
     * Filled only by WriteData2Screen; the list view is bound to dataitems, not to these strings.
     */
    private ArrayList<String> listItems = new ArrayList<>();
    private ArrayAdapter<ArtItem> xadapter ;
    /**
     * Backing list of xadapter; each loader clears and refills it, then notifies the adapter so
     * the list redraws.
     */
    private ArrayList<ArtItem> dataitems = new ArrayList<ArtItem>();
    private final SimpleDateFormat _iso8601Format = new SimpleDateFormat (
        "yyyy-MM-dd HH:mm:ss");

    /**
     * Starts the external barcode scanner; its answer comes back through onActivityResult.
     */
    IntentIntegrator integrator = new IntentIntegrator(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Art List");

        lv1 = findViewById(R.id.Listview1);

        xadapter         = new UsersAdapter(this, dataitems);
        lv1.setAdapter(xadapter);
        lv1.setOnItemClickListener(this);


        tv_suchartnr = findViewById(R.id.textViewSuchArtNr);
        et_feldsuch = findViewById(R.id.editTextfeldSuch);
        findViewById(R.id.imageButton_barcode).setOnClickListener(this::imageButton_barcode_click);
        findViewById(R.id.imageButton_find1).setOnClickListener(this::imageButton_find1_click);

        dbHelper = new DonxieDBHelper(this);
        Log.d("1111111111111", "just ended");

        // Clears any earlier selection so the caller sees no article unless buttonGo_click sets
        // one.
        Globals globalVariable = (Globals) getApplication();
        globalVariable.set_strartnr("");
        globalVariable.set_iartitempos(-1);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here refreshes the list whenever the screen returns to view, and it also drops
        // any DT2 filter chosen from the menu.
        readAllData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result of the barcode scan
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // parseActivityResult gives null for results that did not come from the scanner, so those
        // leave the field alone.
        if (result != null) {
            String contents = result.getContents();
            et_feldsuch.setText(contents);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inf = getMenuInflater();
        inf.inflate(R.menu.menulist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("Erfassung onOption", "Super started");
        String sel = "";
        // Year-month-day order makes the text comparison with DT2 follow calendar order for values
        // stored in the same layout.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(new Date());
        switch (item.getItemId()) {
            case R.id.menuerfassng_DT2aftertoday:
                sel = "DT2 > '" + currentDateandTime + "'";
                readSelectData(sel);
                // Filter entries return false after reloading; only the default branch reports the
                // item handled.
                return false;
            case R.id.menulist_DT2beforetoday:
                sel = "DT2 <= '" +currentDateandTime+"'";
                readSelectData(sel);
                return false;
            default:
                Log.d("Erfassung onOption", "Default");
                // The home/up arrow and any item not listed above close the screen.
                finish();
                return true;
        }

    }

    /**
     * Empties the search field and starts the scanner; the scanned text arrives later in
     * onActivityResult.
     */
    private void imageButton_barcode_click(View view){
        et_feldsuch.setText("");
        et_feldsuch.requestFocus();
        integrator.initiateScan();
    }
    private void imageButton_find1_click(View view){
        gotoitem(et_feldsuch.getText().toString());
    }

    /**
     * Walks dataitems in order and selects the first row whose article number equals s exactly,
     * including case. Only the rows currently loaded are searched, so a DT2 filter can hide a
     * match. With no match, a not-found message shows the searched text.
     */
    private void gotoitem(String s){
        int i = 0;
        for(ArtItem item : dataitems){
            if(s.equals(item.strartnr)){
                lv1.setSelection(i);
                Log.i("1111111111", "Found " + String.valueOf(i));
                return;
            }
            i++;
        }
        Toolkits.MessageBox(this,"Not found",this.getResources().getString(R.string.not_found) + ": " + s);
    }

    private void searchlist(String selection) {
        Cursor ArtCursor = dbHelper.getItemList(selection);
        // An empty result returns early and keeps the current list instead of clearing it.
        if( ArtCursor.getCount()==0){
            return;
        }
        ArtItem artitem;
        dataitems.clear();
        ArtCursor.moveToFirst();
        Log.d("1111111111111", "DB Count: " + String.valueOf(ArtCursor.getCount()));
        // Unlike the other loaders, this one leaves the DT2 fields at their empty defaults and
        // ends by scrolling to the last row.
        for(int i = 0; i < ArtCursor.getCount(); i++) {
            artitem = new ArtItem();
            artitem.strartnr = getvaluefromCursor(ArtCursor,"ARTNR");
            artitem.strarttext = getvaluefromCursor(ArtCursor,"ARTTXT");
            artitem.strlocation = getvaluefromCursor(ArtCursor,"LOCATION");
            artitem.strbestand = getvaluefromCursor(ArtCursor,"QTY1");
            artitem.strindex = getvaluefromCursor(ArtCursor, "AID");
            artitem.strcategory = getvaluefromCursor(ArtCursor,"CATEGORY");
            dataitems.add(artitem);
            ArtCursor.moveToNext();
        }
        ArtCursor.close();
        xadapter.notifyDataSetChanged();
        lv1.smoothScrollToPosition(lv1.getCount() -1);
    }

    /**
     * Replaces dataitems with every row from GetAllData and reads eight columns per row.
     */
    private void readAllData() {
        listItems.clear();
        dataitems.clear();

        Cursor ArtCursor = dbHelper.GetAllData();
        // On an empty cursor moveToFirst fails, but the loop then runs zero times, so an empty
        // table just gives an empty list.
        ArtCursor.moveToFirst();
        Log.d("1111111111111", "DB Count: " + String.valueOf(ArtCursor.getCount()));
        for(int i = 0; i < ArtCursor.getCount(); i++) {
            ArtItem artitem = new ArtItem();
            artitem.strartnr = getvaluefromCursor(ArtCursor,"ARTNR");
            artitem.strarttext = getvaluefromCursor(ArtCursor,"ARTTXT");
            artitem.strlocation = getvaluefromCursor(ArtCursor,"LOCATION");
            artitem.strbestand = getvaluefromCursor(ArtCursor,"QTY1");
            artitem.strindex = getvaluefromCursor(ArtCursor, "AID");
            artitem.strcategory = getvaluefromCursor(ArtCursor,"CATEGORY");
            artitem.strdt2 = getvaluefromCursor(ArtCursor,"DT2");
            artitem.strdt2type =getvaluefromCursor(ArtCursor,"DT2TYPE");

            dataitems.add(artitem);
            ArtCursor.moveToNext();
        }
        ArtCursor.close();
        xadapter.notifyDataSetChanged();
    }

    /**
     * Works like readAllData, but the rows come from getItembyCommand with a condition string such
     * as the DT2 comparisons built in onOptionsItemSelected. An empty result empties the list.
     */
    private void readSelectData(String sqlcr) {
        listItems.clear();
        dataitems.clear();
        Cursor ArtCursor = dbHelper.getItembyCommand(sqlcr);

        ArtCursor.moveToFirst();
        Log.d("1111111111111", "DB Count: " + String.valueOf(ArtCursor.getCount()));
        for(int i = 0; i < ArtCursor.getCount(); i++) {
            ArtItem artitem = new ArtItem();
            artitem.strartnr = getvaluefromCursor(ArtCursor,"ARTNR");
            artitem.strarttext = getvaluefromCursor(ArtCursor,"ARTTXT");
            artitem.strlocation = getvaluefromCursor(ArtCursor,"LOCATION");
            artitem.strbestand = getvaluefromCursor(ArtCursor,"QTY1");
            artitem.strindex = getvaluefromCursor(ArtCursor, "AID");
            artitem.strcategory = getvaluefromCursor(ArtCursor,"CATEGORY");
            artitem.strdt2 = getvaluefromCursor(ArtCursor,"DT2");
            artitem.strdt2type =getvaluefromCursor(ArtCursor,"DT2TYPE");
            dataitems.add(artitem);
            ArtCursor.moveToNext();
        }
        ArtCursor.close();
        xadapter.notifyDataSetChanged();
    }
    /**
     * Reads a column as text by name. Any exception, for example from a column the cursor lacks,
     * gives an empty string, while a SQL NULL value comes back as null.
     */
    private String getvaluefromCursor(Cursor c,String col) {
        String ss="";
        try {
            ss =c.getString(c.getColumnIndex(col));
        } catch (Exception  e){
            ss = "";
        }
        return ss;
    }
    /**
     * Builds one text entry from the cursor's current row. The entry has the number and text on
     * one line, the location on the next, then stock and AID on a tab-indented line. The entry is
     * appended to listItems.
     */
    private void WriteData2Screen(Cursor cursor){
        String sline = "";
        sline =getvaluefromCursor(cursor,"ARTNR") + " \t ";
        sline += getvaluefromCursor(cursor,"ARTTXT") + "\r\n";
        sline += getString(R.string.Location) + ": " + getvaluefromCursor(cursor,"LOCATION") + "\r\n";
        sline += "\t" + getString(R.string.AktBestand) + ": " + getvaluefromCursor(cursor,"QTY1");
        sline += "\tIndex: " + getvaluefromCursor(cursor,"AID");
        listItems.add(sline);
        xadapter.notifyDataSetChanged();
        lv1.smoothScrollToPosition(lv1.getCount() -1);

    }

    /**
     * Ignores the click while the article-number label is empty. Otherwise it publishes the number
     * and the tapped row's AID to Globals and closes.
     */
    public void buttonGo_click(View v) {
        if(tv_suchartnr.getText().toString().isEmpty()){
           return;
        }
        Globals globalVariable = (Globals) getApplication();
        globalVariable.set_strartnr(tv_suchartnr.getText().toString());
        globalVariable.set_iartitempos(_artindex);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ArtItem xitem = xadapter.getItem(position);
        Log.d("00000000","A: "+xitem.strartnr);
        tv_suchartnr.setText(xitem.strartnr);
        // The row's AID text is parsed into the position that buttonGo_click hands over.
        _artindex = Integer.valueOf(xitem.strindex);
    }
}
