/*
 * Shows a menu for a scheda whose id arrives as the "schedaId" string extra. onCreate loads the
 * scheda by that id and keeps it in a field. The two buttons open the weight or the time
 * statistics screen, passing the same id on. They do so only when the scheda has at least one
 * statistics entry; otherwise a short toast appears.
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
import com.pelnevex.gwptrial.model.Scheda;

public class StatisticheMenuActivity extends
		OrmLiteBaseActivity<DatabaseHelper> implements View.OnClickListener {

	private Button bStatistiche;
	private Button bStatisticheTempo;
	private Bundle extras;
	private Scheda scheda;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.statistiche_menu);

		extras = getIntent().getExtras();
		if (extras != null) {

			// recupero l'id della scheda
			String schedaId = extras.getString("schedaId");

			// A missing id or an unknown scheda ends the activity. finish() does not return from
			// onCreate, though, so the buttons below are still wired.
			if (schedaId != null) {

				scheda = getHelper().getSchedaDataDao().queryForId(
						schedaId);

				if (scheda == null)
					finish();
			} else
				finish();

		}

		bStatistiche = (Button) findViewById(R.id.bStatistichePeso);
		bStatistiche.setOnClickListener(this);

		bStatisticheTempo = (Button) findViewById(R.id.bStatisticheTempo);
		bStatisticheTempo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.bStatistichePeso:
			// The same check guards both buttons: a toast is shown instead of opening a statistics
			// screen with no entries.
			if (scheda.getStatisticheSchedaCollection().size() > 0) {
				intent = new Intent("com.pelnevex.gwptrial.PESO_STATISTIC");

				// passo l'id della scheda
				intent.putExtra("schedaId", scheda.getSchedaId());

				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.statistiche_vuote,
						Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.bStatisticheTempo:
			if (scheda.getStatisticheSchedaCollection().size() > 0) {
				intent = new Intent("com.pelnevex.gwptrial.TEMPO_STATISTIC");

				// passo l'id della scheda
				intent.putExtra("schedaId", scheda.getSchedaId());

				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.statistiche_vuote,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}
}
