/*
 * Tests the path from the main menu through ItemSuchActivity to ItemViewActivity, along with
 * ArtlistActivity. The tests cover outgoing, incoming and inventory bookings, creating an unknown
 * article, the 30-record limit, the list's search, filters and hand-back of a chosen number, and
 * scanning into number fields. openArticle is the shared entry point, and SettingsTest uses it
 * too. Each screen is built from the intent the previous screen started, so extras carry over as
 * they do in the app.
 */
package de.garravex.aedonxiestorageapp;

import static de.garravex.aedonxiestorageapp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemFlowTest {

    /** Hauptmenü, Aktion, Suche nach artnr: der Artikelbildschirm. */
    static ItemViewActivity openArticle(int button, String artnr) {
        // The main-menu button decides the action that the search screen and then the article
        // screen run with.
        ItemSuchActivity such = fromMain(button, ItemSuchActivity.class).get();
        type(such, R.id.editTextArtNr, artnr);
        such.findViewById(R.id.buttonsearch).performClick();
        // follow fails unless the search started ItemViewActivity, then builds that screen from
        // the intent.
        return follow(such, ItemViewActivity.class).get();
    }

    /**
     * Parses the stored stock text as a double; it throws a NullPointerException when artnr is not
     * stored, because getItem2 then returns null.
     */
    private static double stock(String artnr) {
        return Double.parseDouble(db().getItem2(artnr).strbestand);
    }

    @Test
    public void goodsOutInAndInventoryBookTheQuantity() {
        store("A1", "Screw", "10", "");
        // Four passes on one article: outgoing 3 gives 10 - 3 = 7, incoming 5 gives 12, inventory
        // 4 sets the stock to 4, and outgoing with an empty quantity leaves 4.
        int[] buttons = {R.id.bt_abgang, R.id.bt_zugang, R.id.bt_menuinventur, R.id.bt_abgang};
        String[] quantities = {"3", "5", "4", ""};
        double[] stocks = {7, 12, 4, 4};
        for (int i = 0; i < buttons.length; i++) {
            ItemViewActivity view = openArticle(buttons[i], "A1");
            assertEquals("Screw", text(view, R.id.editTextArtikelText));
            type(view, R.id.editTextmenge, quantities[i]);
            view.findViewById(R.id.buttonOk).performClick();
            assertEquals(stocks[i], stock("A1"), 0.001);
            // Every save shows the WerteSaved toast and finishes the screen.
            assertEquals(view.getString(R.string.WerteSaved), ShadowToast.getTextOfLatestToast());
            assertTrue(view.isFinishing());
        }
    }

    @Test
    public void unknownNumberOffersANewArticle() {
        ItemViewActivity view = openArticle(R.id.bt_zugang, "N1");
        // For N1 the screen asks with DatensatzNeuAnlagen, and a yes leaves it open for entering
        // the fields.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(view.getString(R.string.DatensatzNeuAnlagen), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        type(view, R.id.editTextArtikelText, "Nut");
        type(view, R.id.editTextlocation, "Shelf 2");
        type(view, R.id.editTextSupplier, "Acme");
        type(view, R.id.AutoCompleteTextviewCategory, "Tool");
        type(view, R.id.editTextmenge, "5");
        view.findViewById(R.id.buttonOk).performClick();
        ArtItem stored = db().getItem2("N1");
        assertEquals("Nut", stored.strarttext);
        assertEquals("Shelf 2", stored.strlocation);
        assertEquals("Acme", stored.strsupplier);
        assertEquals("Tool", stored.strcategory);
        // The quantity 5 on a new article becomes its stock, and strdt1 is filled in on creation.
        assertEquals(5, stock("N1"), 0.001);
        assertFalse(stored.strdt1.isEmpty());

        // Answering no for N2 finishes the screen and stores nothing.
        view = openArticle(R.id.bt_zugang, "N2");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(view.isFinishing());
        assertNull(db().getItem2("N2"));
    }

    @Test
    public void limitedVersionRefusesTheThirtyFirstRecord() {
        for (int i = 0; i < 30; i++) {
            store("D" + i, "Demo", "10", "");
        }
        // Once 30 rows are stored, even a booking on an existing article is refused: DemoLimit
        // shows, D1 keeps 10 and the screen stays open.
        ItemViewActivity view = openArticle(R.id.bt_abgang, "D1");
        type(view, R.id.editTextmenge, "3");
        view.findViewById(R.id.buttonOk).performClick();
        assertEquals(view.getString(R.string.DemoLimit), dialogMessage());
        assertEquals(10, stock("D1"), 0.001);
        assertFalse(view.isFinishing());
    }

    @Test
    public void articleListShowsFindsFiltersAndHandsTheArticleBack() {
        // B2 is stored twice, so the list has four rows, and the search later loads the B2 row
        // stored second.
        store("C3", "Third", "3", "2000-01-01");
        store("A1", "First", "1", "2999-01-01");
        store("B2", "Second", "2", "2000-01-01");
        store("B2", "Second again", "8", "2999-01-01");
        ActivityController<ItemSuchActivity> suche = fromMain(R.id.bt_abgang, ItemSuchActivity.class);
        suche.get().findViewById(R.id.buttonArtliste).performClick();
        ArtlistActivity list = follow(suche.get(), ArtlistActivity.class).get();
        ListView rows = list.findViewById(R.id.Listview1);
        assertEquals(4, rows.getCount());
        // Renders row 0, which holds A1; the expected values follow from store: location L-A1,
        // category Tool and type Expiry.
        View row = rows.getAdapter().getView(0, null, rows);
        String[] expected = {"A1", "First", "L-A1", "1", "Tool", "2999-01-01", "Expiry"};
        int[] columns = {R.id.tvArtNr, R.id.tvArtText, R.id.tvLagerort, R.id.tvBestand, R.id.tvcategory, R.id.tvdt2, R.id.tvdt2type};
        for (int i = 0; i < columns.length; i++) {
            assertEquals(expected[i], ((TextView) row.findViewById(columns[i])).getText().toString());
        }
        // The row order puts A1 at position 0 and C3 at position 3, although C3 was stored first.
        assertEquals("C3", ((ArtItem) rows.getItemAtPosition(3)).strartnr);

        // Find must select C3's row, position 3, once the looper has run.
        type(list, R.id.editTextfeldSuch, "C3");
        list.findViewById(R.id.imageButton_find1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, rows.getSelectedItemPosition());
        // An unknown number shows the not_found text followed by ": X9".
        type(list, R.id.editTextfeldSuch, "X9");
        list.findViewById(R.id.imageButton_find1).performClick();
        assertEquals(list.getString(R.string.not_found) + ": X9", dialogMessage());

        ShadowLooper.idleMainLooper();
        // The after-today filter keeps the two rows whose dt2 lies in the future, and the
        // before-today filter keeps the two whose dt2 lies in the past.
        shadowOf(list).clickMenuItem(R.id.menuerfassng_DT2aftertoday);
        assertEquals(2, rows.getCount());
        assertEquals("2999-01-01", ((ArtItem) rows.getItemAtPosition(1)).strdt2);
        shadowOf(list).clickMenuItem(R.id.menulist_DT2beforetoday);
        assertEquals(2, rows.getCount());
        assertEquals("2000-01-01", ((ArtItem) rows.getItemAtPosition(0)).strdt2);

        // The home item finishes the list, so a new list is opened from the search screen.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
        suche.get().findViewById(R.id.buttonArtliste).performClick();
        list = follow(suche.get(), ArtlistActivity.class).get();
        rows = list.findViewById(R.id.Listview1);
        suche.pause();
        // Position 2 is a B2 row: clicking it puts B2 into textViewSuchArtNr, and the view beside
        // that field returns the number and finishes the list.
        rows.performItemClick(null, 2, 0);
        assertEquals("B2", text(list, R.id.textViewSuchArtNr));
        ((ViewGroup) list.findViewById(R.id.textViewSuchArtNr).getParent()).getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        suche.resume();
        assertEquals("B2", text(suche.get(), R.id.editTextArtNr));
        // Searching B2 loads "Second again", the duplicate stored second, and a pause/resume cycle
        // keeps it on screen.
        suche.get().findViewById(R.id.buttonsearch).performClick();
        ActivityController<ItemViewActivity> view = follow(suche.get(), ItemViewActivity.class);
        assertEquals("Second again", text(view.get(), R.id.editTextArtikelText));
        view.pause().resume();
        assertEquals("Second again", text(view.get(), R.id.editTextArtikelText));
    }

    @Test
    public void scanResultFillsTheNumberField() {
        ItemSuchActivity such = fromMain(R.id.bt_abgang, ItemSuchActivity.class).get();
        // The barcode button starts the scan for a result, and the returned code fills
        // editTextArtNr; in the list, the code goes to editTextfeldSuch.
        scan(such, such.findViewById(R.id.imageButtonBarcode), "4711");
        assertEquals("4711", text(such, R.id.editTextArtNr));
        such.findViewById(R.id.buttonArtliste).performClick();
        ArtlistActivity list = follow(such, ArtlistActivity.class).get();
        scan(list, list.findViewById(R.id.imageButton_barcode), "0815");
        assertEquals("0815", text(list, R.id.editTextfeldSuch));
    }
}
