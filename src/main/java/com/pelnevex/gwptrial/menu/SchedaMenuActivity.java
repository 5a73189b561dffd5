/*
 * Applies the same fifteen-day trial check as the other menus to the first Creazione row. If the
 * window is open, it shows a menu with two buttons: one opens the scheda form and the other opens
 * the scheda list, both by intent action. When the window has passed, the row is set inactive and
 * saved, and the message layout is shown instead. An already inactive row goes straight to that
 * layout.
 */
package com.pelnevex.gwptrial.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.model.Creazione;

import java.util.Calendar;

public class SchedaMenuActivity extends OrmLiteBaseActivity<DatabaseHelper>
		implements View.OnClickListener {

	public static int NRGIORNI = 15;

	private Creazione creazione;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		creazione = getHelper().getCreazioneDataDao().queryForAll().get(0);

		if (creazione == null) {
			finish();
		}
		else if (creazione.isActive()) {

			Calendar beginRange = Calendar.getInstance();
			Calendar endRange = Calendar.getInstance();

			beginRange.setTime(creazione.getDataCreazione());
			endRange.setTime(creazione.getDataCreazione());

			endRange.add(Calendar.DAY_OF_MONTH, NRGIORNI);

			Calendar now = Calendar.getInstance();

			// Strict comparisons: the menu shows only after the creation instant and before the
			// same time NRGIORNI days later.
			if (beginRange.before(now) && endRange.after(now)) {

				setContentView(R.layout.scheda_menu);

				Button bNuovaScheda = (Button) findViewById(R.id.bNuovaScheda);
				bNuovaScheda.setOnClickListener(this);

				Button bElencoSchede = (Button) findViewById(R.id.bElencoSchede);
				bElencoSchede.setOnClickListener(this);

			} else {
				// l'app è scaduta quindi la disattivo

				// disattiva la creazione
				creazione.setActive(false);
				getHelper().getCreazioneDataDao().update(creazione);

				setContentView(R.layout.message_view);
			}
		} else {
			setContentView(R.layout.message_view);
		}

	}

	@Override
	public void onClick(View v) {

		// The buttons exist only in scheda_menu, so clicks reach here only on the active path.
		switch (v.getId()) {

		case R.id.bNuovaScheda:
			startActivity(new Intent("com.pelnevex.gwptrial.SCHEDA_FORM"));
			break;

		case R.id.bElencoSchede:
			startActivity(new Intent("com.pelnevex.gwptrial.SCHEDA_LIST"));
			break;

		}

	}

}
