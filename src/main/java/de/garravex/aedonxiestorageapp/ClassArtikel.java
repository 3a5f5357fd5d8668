/*
 * Plain container with public string fields for one article's data; it holds no logic.
 */
package de.garravex.aedonxiestorageapp;

public class ClassArtikel {
    public String artnr;
    public String arttxt;
    public String Category;
    public String Location;
    public String Qty1;
    public String DT1;
    public String DT2;
    public String DT2Type;
    public String Info1;
    public String Picture1;
    public String Supplier;

}
