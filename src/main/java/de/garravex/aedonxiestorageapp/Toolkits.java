/*
 * Holds two static helpers. TryParseInt returns null instead of throwing when the text is not a
 * whole number, null text included. MessageBox shows a cancelable OK-only AlertDialog and returns
 * without waiting for the user.
 */
package de.garravex.aedonxiestorageapp;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

class Toolkits {

    public static Integer TryParseInt(String strVal) {
        //Check whether given string is Number or not
        try {
            int intval;
            intval=Integer.parseInt(strVal);
            return intval;
        }
        catch (NumberFormatException e){
            return null;
        }
    }
    public static void MessageBox(Context context, String Titel, String Text){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Text);
        builder.setTitle(Titel);
        builder.setPositiveButton("OK", null);
        builder.setCancelable(true);
        builder.create().show();
    }


}
