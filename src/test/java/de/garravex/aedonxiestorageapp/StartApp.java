/*
 * Builds whichever activity the manifest's launch intent names and prints the visible, non-empty
 * texts of its view tree. It then prints the texts of the latest dialog, but only if that dialog
 * is still showing.
 */
package de.garravex.aedonxiestorageapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start der App unter Robolectric, das hier das Telefon ersetzt: öffnet die Launcher-Activity des
 * Manifests und gibt aus, was der Bildschirm zeigt. Aufruf: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The class name comes from the manifest at run time, so the cast cannot be checked.
        @SuppressWarnings("unchecked")
        Class<Activity> start = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        System.out.println("== " + start.getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns null when no dialog was opened, and a dialog that was already
        // dismissed is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Walks the tree depth-first in child order; a TextView is printed only when isShown, which
     * needs every ancestor visible, and when its text is not empty.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
