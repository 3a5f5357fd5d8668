/*
 * Shows the page named by the Website string resource in a WebView, under an up arrow that, like
 * any menu item, closes the activity.
 */
package de.garravex.aedonxiestorageapp;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {
    private WebView _webContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Internet");
        _webContent = findViewById(R.id.WebContent);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart reloads the page each time the activity becomes visible again.
        _webContent.loadUrl(getString(R.string.Website));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

}
