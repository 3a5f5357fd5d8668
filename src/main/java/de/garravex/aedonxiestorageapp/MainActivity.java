/*
 * Start screen that leads to the search and booking screens, to settings, and through the options
 * menu to a web screen. Every button click first resets the shared article number and record index
 * in the Globals application object. It then stores the chosen action id there and also puts it in
 * the intent, so the next screens start without a selected article. onCreate requests the
 * image-read permission that matches the Android version and shows a notice when Globals reports
 * the limited version.
 */
package de.garravex.aedonxiestorageapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private boolean _DemoVersion;

    private ImageButton imbt_barcode;
    private ImageButton imgbt_settings;
    private EditText et_artnr;
    private EditText et_arttext;
    private EditText et_info1;
    private EditText et_menge;
    /**
     * Holds 50 by default; ItemViewActivity takes its own limit from Globals instead.
     */
    private int _MaxCtr  = 50;
    private Button bt_inventur;
    private Button bt_plus;
    private Button bt_minus;
    private Button bt_clr;
    private Button bt_search;

    IntentIntegrator integrator = new IntentIntegrator(this);
    // Bestandsdaten
    private TextView tv_bestand;
    private EditText et_dt1;
    private EditText et_dt2;

    private EditText et_location;

    private TextView tv_dt1;
    private TextView tv_dt2;

    // Index
    private TextView tv_index;
    private TextView tv_itemcount;

    private DonxieDBHelper dbHelper;
    private SQLiteDatabase database;

    private Button bt_Ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Demo Version
        Globals gv;
        gv = ((Globals) this.getApplication());
        // The flag decides whether the limited-version notice at the end of onCreate is shown.
        _DemoVersion = gv.get_DemoFlag();

        findViewById(R.id.bt_abgang).setOnClickListener(this);
        findViewById(R.id.bt_zugang).setOnClickListener(this);
        findViewById(R.id.bt_menuinventur).setOnClickListener(this);
        findViewById(R.id.bt_menuwarenbewegung).setOnClickListener(this);
        findViewById(R.id.imageButtonSettings).setOnClickListener(this);

        // Berechtigungen für Bilder anfordern
        Log.i("MainActivity 70", "Permission "
                + String.valueOf(ActivityCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES")));
        // Below Android 13, reading images needs READ_EXTERNAL_STORAGE (request code 0). From
        // Android 13 on, READ_MEDIA_IMAGES is requested instead (request code 1), and only when it
        // is denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
            }
        } else if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES")
                == PackageManager.PERMISSION_DENIED) {
            Log.i("MainActivity 79", "Permission "
                    + String.valueOf(ActivityCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES")));
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 1);
        }

        if (_DemoVersion) {
            Toolkits.MessageBox(this, "Limited Version!!!",getResources().getString(R.string.demoversion));
        }

    }

    // Listener Click
    @Override
    public void onClick(View view) {
        // INIT Auswahlmenge
        Globals gv= ((Globals) this.getApplication());
        // Because of this reset, ItemSuchActivity's onResume finds an empty article number and
        // ItemViewActivity looks records up by number rather than by a stale index.
        gv.set_strartnr("");
        gv.set_iartitempos(-1);

        Intent intent;

        switch (view.getId()) {
            case R.id.bt_abgang:
                // Three actions open the search screen, each with its own id. The first three
                // characters of that id later set the detail form and the stock calculation.
                gv.set_ActionId(getString(R.string.s_abgang_id));
                intent = new Intent(MainActivity.this, ItemSuchActivity.class);
                intent.putExtra("ActionId", getString(R.string.s_abgang_id));
                startActivity(intent);
                break;

            case R.id.bt_zugang:
                gv.set_ActionId(getString(R.string.s_zugang_id));
                intent = new Intent(MainActivity.this, ItemSuchActivity.class);
                intent.putExtra("ActionId", getString(R.string.s_zugang_id));
                startActivity(intent);
                break;
            case R.id.bt_menuinventur:
                gv.set_ActionId(getString(R.string.s_inventur_id));
                intent = new Intent(MainActivity.this, ItemSuchActivity.class);
                intent.putExtra("ActionId", getString(R.string.s_inventur_id));
                startActivity(intent);
                break;
            case R.id.bt_menuwarenbewegung:
                gv.set_ActionId(getString(R.string.s_warenbewegung_id));
                // Goods movement skips the search and opens ErfassungActivity directly.
                intent = new Intent(MainActivity.this, ErfassungActivity.class);
                intent.putExtra("ActionId", getString(R.string.s_warenbewegung_id));
                startActivity(intent);
                break;

            case R.id.imageButtonSettings:
                // Settings receives no action id, but the Globals reset above still happens.
                intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu _menu) {
        getMenuInflater().inflate(R.menu.menumain, _menu);
        return super.onCreateOptionsMenu(_menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        Log.d("Erfassung onOption", "Super started");
        // Only the internet entry is handled; it is the last case, so it needs no break.
        switch (item.getItemId()) {
            case R.id.menuerfassung_internet:
                // Internet Anbindung
                intent = new Intent(MainActivity.this, WebActivity.class);
                startActivity(intent);
        }

        // Returns false for every item, including the one handled above.
        return false;
    }

} // End of Class
