/*
 * Holds state shared by every screen in the Application object: the current item number and its
 * record index, where -1 means no record, plus a demo record limit of 30 and a demo flag.
 */
package de.garravex.aedonxiestorageapp;

import android.app.Application;

public class Globals extends Application {
    private int datavalue = 200;
    private boolean DemoFlag = true;
    private int DemoMax =30;
    private String _ActionId = "";
    private String _strartnr = "";
    /**
     * Written by search, load and scan results and read back in onResume to restore the entry
     * screen.
     */
    private int _iartitempos = -1;

    public int getData(){
        return datavalue;
    }

    public void setData(int data){
        this.datavalue = data;
    }

    public void set_ActionId(String ActionId) {
        this._ActionId = ActionId;
    }

    public String get_ActionId() {
        return _ActionId;
    }

    public void set_strartnr(String Artnr) {
        this._strartnr = Artnr;
    }

    public String get_strartnr() {
        return _strartnr;
    }

    public void set_iartitempos(int Artitempos) {
        this._iartitempos = Artitempos;
    }

    public int get_iartitempos() {
        return _iartitempos;
    }

    public int getDemoMax(){ return DemoMax; }

    public boolean get_DemoFlag() { return DemoFlag; }
}
