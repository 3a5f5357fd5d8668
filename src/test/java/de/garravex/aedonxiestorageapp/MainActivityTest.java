/*
 * Checks the launcher entry and the main menu. The package's launch intent must name MainActivity,
 * and starting it shows the demoversion dialog. Each of the four buttons starts its screen with an
 * ActionId extra that is also kept in Globals. The settings button and the internet menu item are
 * checked last.
 */
package de.garravex.aedonxiestorageapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startMenuOpensEachScreenWithItsActionId() {
        // The intent comes from the package manager, so the manifest's launcher entry is what gets
        // tested.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(main.getString(R.string.demoversion), Screens.dialogMessage());

        int[] buttons = {R.id.bt_abgang, R.id.bt_zugang, R.id.bt_menuinventur, R.id.bt_menuwarenbewegung};
        // Only the prefix of each ActionId is fixed; the full value must equal
        // Globals.get_ActionId() after the click.
        String[] codes = {"101", "201", "301", "100"};
        Class<?>[] screens = {ItemSuchActivity.class, ItemSuchActivity.class, ItemSuchActivity.class, ErfassungActivity.class};
        for (int i = 0; i < 4; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue(started.getStringExtra("ActionId").startsWith(codes[i]));
            assertEquals(started.getStringExtra("ActionId"), ((Globals) main.getApplication()).get_ActionId());
        }
        main.findViewById(R.id.imageButtonSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Queued work runs before the menu click, and the WebView of the started WebActivity must
        // have loaded the Website string.
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.menuerfassung_internet);
        WebActivity web = Screens.follow(main, WebActivity.class).get();
        assertEquals(web.getString(R.string.Website), shadowOf((WebView) web.findViewById(R.id.WebContent)).getLastLoadedUrl());
    }
}
