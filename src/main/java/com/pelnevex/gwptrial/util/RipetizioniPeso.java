/*
 * Holds the pair of EditText fields for repetitions and weight so that both can be passed and read
 * together.
 */
package com.pelnevex.gwptrial.util;

import android.widget.EditText;

public class RipetizioniPeso {

    private EditText etRipetizioni;
    private EditText etPeso;

    public RipetizioniPeso(EditText etRipetizioni, EditText etPeso) {

        this.etRipetizioni = etRipetizioni;
        this.etPeso = etPeso;

    }

    public EditText getEtRipetizioni() {
        return etRipetizioni;
    }

    public void setEtRipetizioni(EditText etRipetizioni) {
        this.etRipetizioni = etRipetizioni;
    }

    public EditText getEtPeso() {
        return etPeso;
    }

    public void setEtPeso(EditText etPeso) {
        this.etPeso = etPeso;
    }

    /**
     * Reads the field's current text on each call; the text is not parsed, so callers get exactly
     * what was typed, including an empty string.
     */
    public String getRipetizioniString(){
        return etRipetizioni.getText().toString();
    }

    public String getPesoString(){
        return etPeso.getText().toString();
    }

}
