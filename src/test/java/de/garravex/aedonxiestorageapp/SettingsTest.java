/*
 * Tests SettingsActivity. The tests cover labels for DT2 and the supplier that other screens take
 * as hints, text export and import, XML backup and restore, showing a text file, and deleting all
 * rows after a confirmation. Each file choice is answered by pick, which replies to the activity's
 * latest start-for-result with a file Uri in the app's files directory. Exports and imports
 * therefore work on real files, which the tests read back with java.nio.
 */
package de.garravex.aedonxiestorageapp;

import static de.garravex.aedonxiestorageapp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingsActivity open() {
        return fromMain(R.id.imageButtonSettings, SettingsActivity.class).get();
    }

    private static File file(String name) {
        // Resolves name in the application's files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** Der Dokument-Picker: liefert file als gewählte Datei zurück. */
    private static void pick(Activity screen, File file) {
        // Answers the activity's latest start-for-result, whatever was started, with the file's
        // Uri.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Clicks button, then answers the picker that the click started.
     */
    private static void pick(Activity screen, int button, File file) {
        screen.findViewById(button).performClick();
        pick(screen, file);
    }

    /**
     * Reads the hint of a TextInputLayout; it throws when no hint is set.
     */
    private static String hint(Activity screen, int id) {
        return ((TextInputLayout) screen.findViewById(id)).getHint().toString();
    }

    @Test
    public void savedLabelsBecomeTheHintsAndResetGivesTheDefaults() {
        SettingsActivity settings = open();
        type(settings, R.id.editTextLabelTextDT2, "Best before");
        type(settings, R.id.editTextLabelTextSupplier, "Vendor");
        settings.findViewById(R.id.buttonsave).performClick();
        // Both screens are opened after saving, and each must show the saved labels as hints.
        Activity[] screens = {ItemFlowTest.openArticle(R.id.bt_abgang, "A1"),
                fromMain(R.id.bt_menuwarenbewegung, ErfassungActivity.class).get()};
        for (Activity screen : screens) {
            assertEquals("Best before", hint(screen, R.id.labelDT2));
            assertEquals("Vendor", hint(screen, R.id.TextInputLayoutSupplier));
        }
        // The default buttons refill the edit fields with the DT2Label and Supplier strings.
        settings.findViewById(R.id.imageButton_defaultLabelDT2).performClick();
        settings.findViewById(R.id.imageButton_defaultLabelSupplier).performClick();
        assertEquals(settings.getString(R.string.DT2Label), text(settings, R.id.editTextLabelTextDT2));
        assertEquals(settings.getString(R.string.Supplier), text(settings, R.id.editTextLabelTextSupplier));
    }

    @Test
    public void textExportReadBackByImportGivesTheSameArticles() throws Exception {
        store("B2", "Nut", "12.5", "2027-05-01");
        store("A1", "Screw", "3", "");
        // C3's text holds a semicolon and CR LF, and both must survive the round trip.
        store("C3", "Bolt;M8\r\nzinc", "1", "");
        SettingsActivity settings = open();
        pick(settings, R.id.buttonSaveTxt, file("export.txt"));
        List<String> lines = Files.readAllLines(file("export.txt").toPath());
        // Four lines in all: a header beginning //ArtNr;... followed by one line per article,
        // sorted by number although B2 was stored first. C3's CR LF is therefore not written raw.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("//ArtNr;ArtText;Value;Location;DT1;DT2;DT2Type;"));
        assertEquals("A1;Screw;3;L-A1;;;Expiry;;;;Tool;", lines.get(1));
        // Stock 12.5 is written as 12,5.
        assertEquals("B2;Nut;12,5;L-B2;;2027-05-01;Expiry;;;;Tool;", lines.get(2));

        // After all rows are deleted, the import must bring back 3 articles, 12.5 as a stock with
        // a point, and C3's text unchanged.
        db().deletedata();
        pick(settings, R.id.buttonLoadTxt, file("export.txt"));
        assertEquals("3", text(settings, R.id.textViewItemCount));
        assertEquals("12.5", db().getItem2("B2").strbestand);
        assertEquals("Bolt;M8\r\nzinc", db().getItem2("C3").strarttext);
        // A second export must give lines identical to the first.
        pick(settings, R.id.buttonSaveTxt, file("again.txt"));
        assertEquals(lines, Files.readAllLines(file("again.txt").toPath()));
    }

    @Test
    public void xmlRestoreReplacesTheTableWithTheBackup() throws Exception {
        store("A1", "Screw", "3", "");
        store("B2", "Nut", "12.5", "2027-05-01");
        SettingsActivity settings = open();
        pick(settings, R.id.buttonExportXml, file("backup.xml"));
        String xml = new String(Files.readAllBytes(file("backup.xml").toPath()), StandardCharsets.UTF_8);
        // Splitting on <record> gives 3 parts for 2 records.
        assertEquals(3, xml.split("<record>").length);

        // After C3 is added and A1 is deleted, the restore replaces the table: 2 rows, A1 back and
        // C3 gone.
        store("C3", "Bolt", "1", "");
        db().delete_Item(Integer.parseInt(db().getItem2("A1").strindex));
        pick(settings, R.id.buttonImportXml, file("backup.xml"));
        assertEquals("2", text(settings, R.id.textViewItemCount));
        assertEquals("Screw", db().getItem2("A1").strarttext);
        assertEquals("2027-05-01", db().getItem2("B2").strdt2);
        assertNull(db().getItem2("C3"));

        // A file cut 30 characters after the first </record> must leave the table unchanged, so
        // the count stays 2.
        Files.write(file("broken.xml").toPath(), xml.substring(0, xml.indexOf("</record>") + 30).getBytes(StandardCharsets.UTF_8));
        pick(settings, R.id.buttonImportXml, file("broken.xml"));
        assertEquals(2, db().CountItems());
    }

    @Test
    public void showTextFileShowsNameAndWholeText() throws Exception {
        // The file mixes CR LF and LF line ends; the screen must show both as LF and keep the
        // trailing newline.
        Files.write(file("notes.txt").toPath(), "first line\r\nsecond line\n".getBytes(StandardCharsets.UTF_8));
        SettingsActivity settings = open();
        settings.findViewById(R.id.buttonShowTxt).performClick();
        // buttonShowTxt opens ActivityShowdata, which then asks for the file itself.
        ActivityShowdata show = follow(settings, ActivityShowdata.class).get();
        pick(show, file("notes.txt"));
        assertEquals("notes.txt", text(show, R.id.tv_file));
        assertEquals("first line\nsecond line\n", text(show, R.id.textView2));
    }

    @Test
    public void deleteAllAsksFirst() {
        store("A1", "Screw", "3", "");
        store("B2", "Nut", "1", "");
        SettingsActivity settings = open();
        // A no keeps both rows, a yes removes all of them, and the count label then reads 0.
        int[] answers = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        int[] counts = {2, 0};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(R.id.buttonSqlDelete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(answers[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(counts[i], db().CountItems());
        }
        assertEquals("0", text(settings, R.id.textViewItemCount));
    }
}
