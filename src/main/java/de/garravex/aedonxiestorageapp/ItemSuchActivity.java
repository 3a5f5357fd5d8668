/*
 * Lets the user type or scan an article number and then opens either the article detail screen or
 * the article list, passing on the action id it was started with. The number is not sent in the
 * intent. The search click stores it in the Globals application object, and onResume copies a
 * non-empty stored value back into the field. Scanning uses ZXing's IntentIntegrator, whose result
 * returns in onActivityResult and is written into the same field.
 */
package de.garravex.aedonxiestorageapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ItemSuchActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_artnr;
    // Scanner
    IntentIntegrator integrator = new IntentIntegrator(this);
    private Button bt_search;
    /**
     * Action id from the launching intent; it becomes the title and is passed unchanged to every
     * screen started from here.
     */
    private String ActionText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_such);

        ActionText = getIntent().getStringExtra("ActionId");

        // Buttonleiste über Aktionszeile
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(ActionText);

        bt_search = findViewById(R.id.buttonsearch);
        et_artnr = findViewById(R.id.editTextArtNr);
        // -----------------------------------------------------
        // Clear Text Artikelnummer
        findViewById(R.id.imageButton_clrinput1).setOnClickListener(this);

        // Scanner Button
        findViewById(R.id.imageButtonBarcode).setOnClickListener(this);

        // Suche betätigen
        findViewById(R.id.buttonsearch).setOnClickListener(this);
        // Artikelliste
        findViewById(R.id.buttonArtliste).setOnClickListener(this);

        // Text Box
        et_artnr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search button only enabled when text is present
                bt_search.setEnabled(s.length() > 0);
            }
        });

        et_artnr.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        Globals gv = ((Globals) this.getApplication());
        // An empty stored number leaves the field as it is. ItemViewActivity clears the stored
        // number when it finishes, so coming back from it keeps whatever was typed.
        if (!gv.get_strartnr().isEmpty()) {
            et_artnr.setText(gv.get_strartnr());
        }
    }

    @Override
    public void onClick(View view) {
        EditText et;
        Intent intent = new Intent();

        switch (view.getId()) {
            // ----------------------------------------------------------------------
            // Artikelliste
            //
            case R.id.buttonArtliste:
                intent = new Intent(ItemSuchActivity.this, ArtlistActivity.class);
                intent.putExtra("ActionId", ActionText);
                startActivity(intent);
                break;

            // ----------------------------------------------------------------------
            // Suche
            //
            case R.id.buttonsearch:
                et = findViewById(R.id.editTextArtNr);
                // Guards the click path too, because the watcher only updates the button after the
                // text has changed.
                if (et.getText().toString().isEmpty()) {
                    return;
                }
                ((Globals) this.getApplication()).set_strartnr(et.getText().toString());

                intent = new Intent(ItemSuchActivity.this, ItemViewActivity.class);
                intent.putExtra("ActionId", ActionText);
                startActivity(intent);

                break;

            // ----------------------------------------------------------------------
            // Clear Input
            //
            case R.id.imageButton_clrinput1:
                et = findViewById(R.id.editTextArtNr);
                et.setText("");
                et.requestFocus();

                break;

            // ----------------------------------------------------------------------
            // Load Barcode Reader
            //
            case R.id.imageButtonBarcode:
                et = findViewById(R.id.editTextArtNr);
                // The field is emptied before scanning; onActivityResult then fills it with the
                // scanned contents.
                et.setText("");
                et.requestFocus();

                integrator.initiateScan();
                break;
        }
    }

    // ==== Button Zurück
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow enabled in onCreate, closes this screen.
        finish();
        return true;
    }


    // Get the results:
    @Override
    public void onActivityResult(int Requests, int Result, Intent Data) {
        super.onActivityResult(Requests, Result, Data);

        // parseActivityResult returns null for results that do not belong to the scanner, so other
        // results leave the field untouched.
        IntentResult scanResult =
                IntentIntegrator.parseActivityResult(Requests, Result, Data);
        if (scanResult != null) {
            String result = scanResult.getContents();
            EditText et = findViewById(R.id.editTextArtNr);
            et.setText(result);
        }
    }

} // End of Class
