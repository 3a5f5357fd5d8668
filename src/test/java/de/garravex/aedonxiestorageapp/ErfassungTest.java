/*
 * Exercises ErfassungActivity, which is reached through the main-menu button bt_menuwarenbewegung.
 * The tests cover searching by number, booking with the add and minus buttons, saving with
 * buttonOk, taking an article back from ArtlistActivity, deleting after a confirmation, attaching
 * a gallery picture, scanning, and the limit at 30 articles. Each test seeds rows with
 * Screens.store, drives the screen through the helpers below, and checks both the screen fields
 * and the row that db().getItem2 reads back. Where a result or a returned screen arrives, the
 * controller is paused before it and resumed after it, so the activity's resume path runs once the
 * data is there.
 */
package de.garravex.aedonxiestorageapp;

import static de.garravex.aedonxiestorageapp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ErfassungTest {

    /**
     * Builds a new main screen, clicks bt_menuwarenbewegung and starts ErfassungActivity from the
     * intent the main screen launched, so the screen gets the same extras as in the app.
     */
    private static ActivityController<ErfassungActivity> open() {
        return fromMain(R.id.bt_menuwarenbewegung, ErfassungActivity.class);
    }

    /**
     * Types artnr into editTextArtNr and clicks buttonsearch; the tests then read the fields that
     * the screen filled from the stored article.
     */
    private static void search(Activity screen, String artnr) {
        type(screen, R.id.editTextArtNr, artnr);
        screen.findViewById(R.id.buttonsearch).performClick();
    }

    /**
     * button is the id to click after the quantity is entered; these tests use buttonadd and
     * buttonminus, and the result appears in textViewBestand.
     */
    private static void book(Activity screen, String quantity, int button) {
        type(screen, R.id.editTextmenge, quantity);
        screen.findViewById(button).performClick();
    }

    /**
     * Runs the work queued on the main looper before item is clicked in the options menu, so the
     * click sees the screen after that work.
     */
    private static void menu(Activity screen, int item) {
        ShadowLooper.idleMainLooper();
        shadowOf(screen).clickMenuItem(item);
    }

    /**
     * Clicks button on the most recent AlertDialog, then idles the main looper so that the click's
     * follow-up work has run before the test reads the database.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchFillsTheFieldsOrOffersANewArticle() {
        // Screens.store derives the location L-A1 from the number, and the search must put that
        // value into editTextlocation.
        store("A1", "Screw", "10", "2027-05-01");
        ErfassungActivity screen = open().get();
        search(screen, "A1");
        assertEquals("Screw", text(screen, R.id.editTextArtikelText));
        assertEquals("L-A1", text(screen, R.id.editTextlocation));
        assertEquals("10", text(screen, R.id.textViewBestand));
        assertEquals("2027-05-01", text(screen, R.id.editTextDT2));
        // textViewIndex must hold the stored row's strindex.
        assertEquals(db().getItem2("A1").strindex, text(screen, R.id.textViewIndex));

        // For an unknown number, the index is -1, the stock is 0, the text is the Artikelneu
        // string, and editTextDT1 gets a timestamp made of a four-digit year, month and day, then
        // hours, minutes and seconds.
        search(screen, "N1");
        assertEquals(screen.getString(R.string.Artikelneu), text(screen, R.id.editTextArtikelText));
        assertEquals("0", text(screen, R.id.textViewBestand));
        assertEquals("-1", text(screen, R.id.textViewIndex));
        assertTrue(text(screen, R.id.editTextDT1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void plusMinusOkAndClearBookAndStore() {
        store("A1", "Screw", "10", "");
        ErfassungActivity screen = open().get();
        // buttongleich must stay invisible on this screen.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.buttongleich).getVisibility());
        search(screen, "A1");
        // 10 + 4 - 1.5 = 12.5: the comma in 1,5 is read as a decimal separator, and the result is
        // shown with a point.
        book(screen, "4", R.id.buttonadd);
        book(screen, "1,5", R.id.buttonminus);
        assertEquals("12.5", text(screen, R.id.textViewBestand));
        // Saving writes 12.5 to the row and resets the form, leaving an empty number and index -1.
        screen.findViewById(R.id.buttonOk).performClick();
        assertEquals("12.5", db().getItem2("A1").strbestand);
        assertEquals("", text(screen, R.id.editTextArtNr));
        assertEquals("-1", text(screen, R.id.textViewIndex));

        // New number N1: adding 2 to stock 0 stores 2.0.
        search(screen, "N1");
        book(screen, "2", R.id.buttonadd);
        // Clicking editTextDT2 opens a DatePickerDialog, and the month argument of updateDate is
        // zero-based, so 0 gives month 01 in the field.
        screen.findViewById(R.id.editTextDT2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2027-01-05", text(screen, R.id.editTextDT2));
        screen.findViewById(R.id.buttonOk).performClick();
        assertEquals("2.0", db().getItem2("N1").strbestand);
        assertEquals("2027-01-05", db().getItem2("N1").strdt2);

        search(screen, "A1");
        // buttonClr must empty both the number field and the text field.
        screen.findViewById(R.id.buttonClr).performClick();
        assertEquals("", text(screen, R.id.editTextArtNr));
        assertEquals("", text(screen, R.id.editTextArtikelText));

        // Each dropdown must offer its whole string array: the same count and the same last entry.
        int[] dropdowns = {R.id.AutoCompleteTextviewCategory, R.id.AutoCompleteTextDT2Type};
        int[] arrays = {R.array.ListCategory, R.array.ListDT2Type};
        for (int i = 0; i < 2; i++) {
            ListAdapter offered = ((AutoCompleteTextView) screen.findViewById(dropdowns[i])).getAdapter();
            String[] expected = screen.getResources().getStringArray(arrays[i]);
            assertEquals(expected.length, offered.getCount());
            assertEquals(expected[expected.length - 1], offered.getItem(expected.length - 1));
        }
    }

    @Test
    public void articlePickedInTheListIsLoadedOnReturn() {
        store("A1", "First", "1", "");
        store("B2", "Second", "2", "");
        ActivityController<ErfassungActivity> ctl = open();
        // buttonviewlist starts ArtlistActivity, which follow builds from that intent.
        ctl.get().findViewById(R.id.buttonviewlist).performClick();
        ArtlistActivity list = follow(ctl.get(), ArtlistActivity.class).get();
        // The caller stays paused while the list is in front. Position 1 is B2 in this two-article
        // list, and clicking the view beside textViewSuchArtNr hands the number back.
        ctl.pause();
        ((ListView) list.findViewById(R.id.Listview1)).performItemClick(null, 1, 0);
        ((ViewGroup) list.findViewById(R.id.textViewSuchArtNr).getParent()).getChildAt(1).performClick();
        // On resume the screen loads the returned number and fills both number and text.
        ctl.resume();
        assertEquals("B2", text(ctl.get(), R.id.editTextArtNr));
        assertEquals("Second", text(ctl.get(), R.id.editTextArtikelText));
    }

    @Test
    public void deleteRemovesTheArticleOnScreenAfterConfirmation() {
        store("A1", "First", "1", "");
        store("B2", "Second", "2", "");
        ErfassungActivity screen = open().get();
        // With no article loaded, delete only shows the Datensatzspeichern message and asks
        // nothing.
        menu(screen, R.id.menuerfassng_deleteitem);
        assertEquals(screen.getString(R.string.Datensatzspeichern), dialogMessage());

        search(screen, "B2");
        menu(screen, R.id.menuerfassng_deleteitem);
        // A negative answer keeps B2; a positive one removes B2 alone, so A1 remains.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(db().getItem2("B2"));
        menu(screen, R.id.menuerfassng_deleteitem);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(db().getItem2("B2"));
        assertNotNull(db().getItem2("A1"));
    }

    /** Die Galerie: liefert zu jedem Bild den Dateipfad in der Spalte _data. */
    public static class Gallery extends ContentProvider {
        /**
         * A file in the app's files directory; the test registers PNG bytes for this file's Uri,
         * so the picture can be loaded from the stored path.
         */
        static final String PATH = RuntimeEnvironment.getApplication().getFilesDir() + "/pic1.png";
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri and selection and returns one row holding PATH. MatrixCursor.addRow
         * needs one value per column, so the caller has to ask for exactly one column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{PATH});
            return cursor;
        }
        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void galleryPictureIsStoredWithTheArticle() throws Exception {
        store("A1", "Screw", "10", "");
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 2×2 RGB image as PNG with ImageIO and serves its bytes for the file Uri of
        // PATH.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.fromFile(new File(Gallery.PATH)), new ByteArrayInputStream(png.toByteArray()));
        ActivityController<ErfassungActivity> ctl = open();
        ErfassungActivity screen = ctl.get();
        // With no article loaded, the gallery menu item only shows the Datensatzspeichern message.
        menu(screen, R.id.menuerfassng_setgallery);
        assertEquals(screen.getString(R.string.Datensatzspeichern), dialogMessage());

        search(screen, "A1");
        menu(screen, R.id.menuerfassng_setgallery);
        // The menu item must start an ACTION_PICK intent for a result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ctl.pause();
        // A Uri with no registered provider leaves strpicture1 empty.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        assertEquals("", db().getItem2("A1").strpicture1);
        // The gallery Uri stores PATH as strpicture1, and after resume imageViewPic1 holds a
        // drawable.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        ctl.resume();
        assertEquals(Gallery.PATH, db().getItem2("A1").strpicture1);
        assertNotNull(((ImageView) screen.findViewById(R.id.imageViewPic1)).getDrawable());
    }

    @Test
    public void scanAfterABookingShowsOnlyTheScannedNumber() {
        store("A1", "Screw", "10", "");
        ActivityController<ErfassungActivity> ctl = open();
        ErfassungActivity screen = ctl.get();
        search(screen, "A1");
        book(screen, "1", R.id.buttonadd);
        screen.findViewById(R.id.buttonOk).performClick();
        ctl.pause();
        // The scanner button is the first child of the second child of the row that contains
        // editTextArtNr.
        ViewGroup row = (ViewGroup) screen.findViewById(R.id.editTextArtNr).getParent();
        scan(screen, ((ViewGroup) row.getChildAt(1)).getChildAt(0), "999");
        ctl.resume();
        // Only the scanned number shows up: the empty text and index -1 show that the article
        // booked before was not reloaded.
        assertEquals("999", text(screen, R.id.editTextArtNr));
        assertEquals("", text(screen, R.id.editTextArtikelText));
        assertEquals("-1", text(screen, R.id.textViewIndex));
    }

    @Test
    public void limitedVersionRefusesOkAtThirtyArticles() {
        // Thirty stored rows reach the limit, so saving the new N1 shows DemoLimit and stores
        // nothing.
        for (int i = 0; i < 30; i++) {
            store("D" + i, "Demo", "10", "");
        }
        ErfassungActivity screen = open().get();
        search(screen, "N1");
        screen.findViewById(R.id.buttonOk).performClick();
        assertEquals(screen.getString(R.string.DemoLimit), dialogMessage());
        assertNull(db().getItem2("N1"));
    }
}
