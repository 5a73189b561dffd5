/*
 * Lets the user choose between cardio and ordinary exercise for a day whose id comes in the
 * "giornoId" extra. The choice is routed according to the "origine" extra. Coming from a new
 * scheda, each choice opens the matching form with a new-item origin; coming from the scheda list,
 * it opens the matching list. Both intents are built on every click, and the clicked image only
 * decides which one starts.
 */
package com.pelnevex.gwptrial.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Giorno;

public class TipoEsercizioMenuActivity extends
		OrmLiteBaseActivity<DatabaseHelper> implements View.OnClickListener {

	private Bundle extras;
	private Origine origine;

	private Giorno giorno;
	private ImageView ivCardio;
	private ImageView ivEsercizio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tipo_esercizio_menu);

		extras = getIntent().getExtras();

		if (extras != null) {

			// recupero l'id del giorno
			String giornoId = extras.getString("giornoId");

			if (giornoId != null) {

				giorno = getHelper().getGiornoDataDao().queryForId(giornoId);

				// finish() does not end onCreate, so reading origine and wiring the listeners
				// below still happen.
				if (giorno == null)
					finish();

				// recupero da quale activity proviene la scelta
				if (extras.getString("origine") != null) {

					// The extra holds an enum constant name, as written by callers with
					// Origine.X.name(), and valueOf turns it back into the constant.
					origine = Origine.valueOf(extras.getString("origine"));
				}
			} else
				finish();

		}

		ivCardio = (ImageView) findViewById(R.id.ivCardio);
		ivCardio.setOnClickListener(this);

		ivEsercizio = (ImageView) findViewById(R.id.ivEsercizio);
		ivEsercizio.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		Intent intCardio = null;
		Intent intEsercizio = null;

		// creo gli intent per l'activity successiva in base all'origine
		if (Origine.NUOVA_SCHEDA.equals(origine)) {
			intEsercizio = new Intent("com.pelnevex.gwptrial.ESERCIZIO_FORM");
			intEsercizio.putExtra("giornoId", giorno.getGiornoId());
			// passo l'origine della activity
			intEsercizio.putExtra("origine", Origine.NUOVO_ESERCIZIO.name());

			intCardio = new Intent("com.pelnevex.gwptrial.CARDIO_FORM");
			intCardio.putExtra("giornoId", giorno.getGiornoId());
			// passo l'origine della activity
			intCardio.putExtra("origine", Origine.NUOVO_CARDIO.name());
		}
		// This is a separate if rather than else-if, but origine holds a single value, so at most
		// one of the two branches builds the intents.
		if (Origine.ELENCO_SCHEDE.equals(origine)) {

			intEsercizio = new Intent("com.pelnevex.gwptrial.ESERCIZIO_LIST");
			intEsercizio.putExtra("giornoId", giorno.getGiornoId());

			intCardio = new Intent("com.pelnevex.gwptrial.CARDIO_LIST");
			intCardio.putExtra("giornoId", giorno.getGiornoId());
		}
		switch (v.getId()) {

		case R.id.ivCardio:

			startActivity(intCardio);

			break;

		case R.id.ivEsercizio:
			startActivity(intEsercizio);
			break;
		}

	}

}
