/*
 * Checks at start-up whether the trial window of NRGIORNI days from the stored creation date is
 * still open. If it is, it shows the main menu, whose buttons start the schede, training and
 * information screens by intent action. On each resume it shows the remaining time as text and as
 * a progress bar. Outside the window it marks the Creazione row inactive and saves it. The active
 * flag set in onCreate is what allows onResume to touch the progress bar and text view, which
 * exist only in the main menu layout.
 */
package com.pelnevex.gwptrial.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.model.Creazione;
import com.pelnevex.gwptrial.util.TimeFormat;

import java.util.Calendar;

public class MainMenuActivity extends OrmLiteBaseActivity<DatabaseHelper>
		implements View.OnClickListener {

	public static int NRGIORNI = 15;
	private ProgressBar progressBar;
	private TextView tvTempoRimasto;
	private Creazione creazione;

	private boolean active = false;
	/**
	 * True until the first resume on the active path; the bar colour is chosen only then.
	 */
	private boolean firstTime = true;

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

			// Strict on both ends: the menu appears only after the creation instant and before the
			// same clock time NRGIORNI days later.
			if (beginRange.before(now) && endRange.after(now)) {

				setContentView(R.layout.main_menu);

				active = true;

				Button bAllenamento = (Button) findViewById(R.id.bAllenamento);
				bAllenamento.setOnClickListener(this);

				Button bSchede = (Button) findViewById(R.id.bSchede);
				bSchede.setOnClickListener(this);

				Button bInformazioni = (Button) findViewById(R.id.bInformazioni);
				bInformazioni.setOnClickListener(this);

				tvTempoRimasto = (TextView) findViewById(R.id.tvTempoRimasto);

				progressBar = (ProgressBar) findViewById(R.id.progressBar);

			} else {
				// l'app è scaduta quindi si imposta active a false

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
	protected void onDestroy() {

		getHelper().close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bSchede:
			startActivity(new Intent("com.pelnevex.gwptrial.SCHEDA_MENU"));
			break;

		case R.id.bAllenamento:
			startActivity(new Intent("com.pelnevex.gwptrial.ALLENAMENTO_MENU"));
			break;

		case R.id.bInformazioni:
			startActivity(new Intent("com.pelnevex.gwptrial.INFORMAZIONI_VIEW"));
			break;
		}
	}

	private void impostaTempoRimasto() {

		Calendar beginRange = Calendar.getInstance();
		Calendar now = Calendar.getInstance();

		beginRange.setTime(creazione.getDataCreazione());
		// 15 * 86400000 is 1,296,000,000 ms, which still fits in an int. Subtracting the time
		// elapsed since creation leaves the time remaining, which shrinks toward zero as the
		// window runs out.
		long timeRemaining = NRGIORNI * 86400000
				- (now.getTimeInMillis() - beginRange.getTimeInMillis());

		// Multiplying by 100 as a long keeps the product from overflowing. For example, after 3
		// days the remaining time is 12 days, and the result is 100 * 12 / 15 = 80.
		int percentage = (int) (((long) 100 * timeRemaining) / (NRGIORNI * 86400000));

		// Values strictly between 30 and 60 get orange and values below 30 get red. At exactly 30
		// or 60 the bar keeps the layout's drawable.
		if (firstTime) {
			if (percentage < 60 && percentage > 30) {

				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.orange_progress));
			}
			if (percentage < 30) {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.red_progress));
			}
		}

		progressBar.setProgress(percentage);

		// The two entries are read as days and hours by the text built below.
		String[] result = TimeFormat.formatTimeWithDays(timeRemaining);

		if (tvTempoRimasto != null) {
			tvTempoRimasto.setText(getString(R.string.time_remaining) + " "
					+ result[0] + " " + getString(R.string.giorni) + " "
					+ result[1] + " " + getString(R.string.ore));
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Only the active path inflated the layout holding the bar, so the update is skipped
		// otherwise.
		if (active) {
			impostaTempoRimasto();
			firstTime = false;
		}
	}

}
