/*
 * Shows a training menu only while a fifteen-day trial window, starting at the stored creation
 * date, is still open. The menu's two buttons open the day list or the statistics menu for the
 * currently active scheda. onCreate reads the first Creazione row. If the row is active and the
 * current time falls inside the window, it shows the menu and stores the active scheda in a field
 * that onClick reads later. Otherwise it marks the row inactive, saves it, and shows the message
 * layout.
 */
package com.pelnevex.gwptrial.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Creazione;
import com.pelnevex.gwptrial.model.Scheda;

import java.util.Calendar;

public class AllenametoMenuActivity extends OrmLiteBaseActivity<DatabaseHelper>
		implements View.OnClickListener {

	/**
	 * Length of the trial window in days; it is added to the creation date to get the window's
	 * end.
	 */
	public static int NRGIORNI = 15;

	private Button bIniziaAllenamento;
	private Button bStatistiche;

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

			// Both comparisons are strict, so the window is open at each end: with a creation time
			// of 10:00 on 1 March, the menu shows only after that instant and before 10:00 on 16
			// March.
			if (beginRange.before(now) && endRange.after(now)) {
				setContentView(R.layout.allenamento_menu);

				// Loaded only on this path; onClick reads it and shows a toast instead of starting
				// an activity when it is null.
				scheda = getHelper().getSchedaAttiva();

				bIniziaAllenamento = (Button) findViewById(R.id.bIniziaAllenamento);
				bIniziaAllenamento.setOnClickListener(this);

				bStatistiche = (Button) findViewById(R.id.bStatistiche);
				bStatistiche.setOnClickListener(this);

			} else {
				// l'app è scaduta quindi la disattivo

				// disattiva la creazione
				creazione.setActive(false);
				// Saving the cleared flag means later launches take the inactive branch directly,
				// without comparing dates again.
				getHelper().getCreazioneDataDao().update(creazione);

				setContentView(R.layout.message_view);
			}
		} else {
			setContentView(R.layout.message_view);
		}

	}

	private Scheda scheda;

	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {

		case R.id.bIniziaAllenamento:

			if (scheda != null) {

				// The "origine" extra lets the day list know it was opened from training rather
				// than from the scheda list.
				intent = new Intent("com.pelnevex.gwptrial.GIORNO_LIST");

				// passo l'id della scheda da utilizzare come riferimento
				intent.putExtra("schedaId", scheda.getSchedaId());
				// passo l'origine della activity
				intent.putExtra("origine", Origine.ALLENAMENTO.name());

				startActivity(intent);
			} else {

				Toast.makeText(this, R.string.allenamento_nessunaScheda,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.bStatistiche:

			if (scheda != null) {

				intent = new Intent("com.pelnevex.gwptrial.STATISTICHE_MENU");

				// passo l'id della scheda da utilizzare come riferimento
				intent.putExtra("schedaId", scheda.getSchedaId());

				startActivity(intent);

			} else {
				Toast.makeText(this, R.string.allenamento_nessunaScheda,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

}
