/*
 * Helpers shared by the Robolectric tests. db() opens a new DonxieDBHelper on the test application
 * for each call, and store seeds rows through insert_Item. follow and fromMain move between
 * screens by rebuilding each activity from the intent the previous screen started. follow reads
 * getNextStartedActivity, which removes that intent from the queue, so it must come right after
 * the click that starts the screen, and each intent can be followed once.
 */
package de.garravex.aedonxiestorageapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Hilfen der Tests: Artikel speichern, lesen und den Bildschirmen folgen, wie die App sie startet. */
final class Screens {

    /**
     * A new helper for every call; the tests rely on it reading the rows that an earlier helper
     * stored.
     */
    static DonxieDBHelper db() {
        return new DonxieDBHelper(RuntimeEnvironment.getApplication());
    }

    /** Speichert einen Artikel wie die Bildschirme der App: jedes Feld als Text. */
    static void store(String artnr, String text, String stock, String dt2) {
        // Fields that are not given become empty strings; the location is derived, so store("A1",
        // ...) gives L-A1, and every row gets DT2Type Expiry and Category Tool.
        ClassArtikel artikel = new ClassArtikel();
        artikel.DT1 = artikel.Info1 = artikel.Picture1 = artikel.Supplier = "";
        artikel.artnr = artnr;
        artikel.arttxt = text;
        artikel.Qty1 = stock;
        artikel.Location = "L-" + artnr;
        artikel.DT2 = dt2;
        artikel.DT2Type = "Expiry";
        artikel.Category = "Tool";
        db().insert_Item(artikel);
    }

    /** Startet die Activity, die from zuletzt gestartet hat, mit deren Intent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test when the screen started last is of another class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Hauptmenü, dann der Knopf button. */
    static <T extends Activity> ActivityController<T> fromMain(int button, Class<T> screen) {
        // A new main screen for each call, so its queue holds only the intent of this button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return follow(main, screen);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the standard message view of the latest dialog; it throws when no dialog was
        // shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Scanner: button startet ihn, das Ergebnis code kommt zurück. */
    static void scan(Activity screen, View button, String code) {
        button.performClick();
        Intent scanner = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The button must start the scanner action for a result, and the reply carries code under
        // the extra SCAN_RESULT.
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }
}
