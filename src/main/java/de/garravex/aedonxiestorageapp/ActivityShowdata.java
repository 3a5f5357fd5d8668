/*
 * Lets the user pick a plain-text document through the system picker as soon as the screen opens,
 * then shows the chosen file's name and its full text. onCreate calls ReadShowData, which launches
 * the picker tagged with REQUESTCODE_LOAD. onActivityResult matches that code, gets a readable
 * name from getFileName and reads the document line by line into the second text view. Any
 * action-bar item closes the screen.
 */
package de.garravex.aedonxiestorageapp;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ActivityShowdata extends AppCompatActivity {

    private final static String TAG = SettingsActivity.class.getSimpleName();
    private static final int REQUESTCODE_SAVE = 123;
    /**
     * Tags the open-document request so onActivityResult can tell its answer apart from any other
     * result.
     */
    private static final int REQUESTCODE_LOAD = 125;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showdata);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("ShowData");

        // The picker opens from onCreate, so every time the activity is created it asks for a file
        // again before anything is shown.
        ReadShowData();
    }

    private void ReadShowData() {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setType("text/plain"); // Hier ist die Angabe des MimeType wichtig

        intent.putExtra(Intent.EXTRA_TITLE, "");

        startActivityForResult(intent, REQUESTCODE_LOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultintent) {
        super.onActivityResult(requestCode, resultCode, resultintent);

        // Other request codes and cancelled picks fall through and leave both views untouched.
        if (requestCode == REQUESTCODE_LOAD && resultCode == RESULT_OK) {

            TextView tv_file= findViewById(R.id.tv_file);
            tv_file.setText(resultintent.getData().toString());

            TextView tv_contents = findViewById(R.id.textView2);
            // Clearing first means a failed read leaves the contents view empty rather than
            // showing an earlier file.
            tv_contents.setText("");

            Log.d(getLocalClassName(),"Wir wollen lesen");

            if (resultintent != null) {
                Uri uri = resultintent.getData(); // Das ist die Uri, die Dateiname steckt!
                // Replaces the raw URI text set above with the provider's display name or the last
                // path segment.
                tv_file.setText(getFileName(uri));
                try {
                    InputStreamReader inputStreamReader;
                    inputStreamReader = new InputStreamReader(getContentResolver().openInputStream(uri));
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine strips line terminators, so each line gets a '\n' back; a non-empty
                    // file's text therefore always ends with a newline.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + '\n');
                    }
                    String str_contents = stringBuilder.toString();
                    bufferedReader.close();
                    inputStreamReader.close();

                    tv_contents.setText(str_contents);

                } catch (IOException e) {
                    // The error is only logged; the file name stays shown and the contents view
                    // stays empty.
                    Log.e(getLocalClassName(), "caught IOException", e);
                }
            }
        }
    }

    /**
     * Prefers the provider's DISPLAY_NAME for content URIs and otherwise falls back to the path
     * after its last slash; for example, a path /docs/list.txt gives list.txt, and a path with no
     * slash is returned whole.
     */
    public String getFileName(Uri uri){
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row is read; an empty cursor leaves result null, which
                    // triggers the path fallback below.
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading the column throws.
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item is handled the same way and reported as consumed.
        finish();    // Springt zur übergeordneten Activity.
        return true;
    }
}
