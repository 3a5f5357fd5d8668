/*
 * Plain text-only holder for one article row; the defaults are index "-1" and stock "0".
 */
package de.garravex.aedonxiestorageapp;

class ArtItem {
    String strindex = "-1";
    String strartnr = "";
    String strarttext = "";
    String strlocation = "";
    String strbestand = "0";
    String strdt1 = "";
    String strdt2 = "";
    String strdt2type = "";
    String strtext1 = "";
    String strpicture1 = "";
    String strsupplier = "";
    String strcategory = "";
}
