/*
 * Shows a static information screen from the informazioni_view layout and has no other logic.
 */
package com.pelnevex.gwptrial.view;

import android.app.Activity;
import android.os.Bundle;

import com.pelnevex.gwptrial.R;

public class InformazioniViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.informazioni_view);		
	}
}
