package com.pelnevex.gwptrial.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.arrayadapter.SchedaArrayAdapter;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Scheda;

import java.util.List;

/**
 * Lists every stored scheda and routes each row's buttons to edit, activate, delete, statistics or
 * delete-statistics. posizione remembers the last row a button acted on.
 */
public class SchedaListActivity extends OrmLiteBaseListActivity<DatabaseHelper> {

	public static final int MAXWIDTH = 60;
	public static final int MAXHEIGHT = 60;
	private List<Scheda> schedaList;
	private SchedaArrayAdapter schedaArrayAdapter;
	private int posizione = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// ottengo la lista di tutte le schede create
		schedaList = getHelper().getSchedaDataDao()
				.queryForAll();

		// creo l'adapter per la lista
		schedaArrayAdapter = new SchedaArrayAdapter(this, R.layout.scheda_list,
				schedaList);

		setListAdapter(schedaArrayAdapter);

	}

	@Override
	protected void onResume() {

		super.onResume();

		// After returning from another screen, only the row last touched through a button is
		// reloaded from the database. The bound check covers a list that has shrunk since
		// posizione was set.
		if (posizione < schedaList.size())
			// aggiorno la lista
			getHelper().getSchedaDataDao()
					.refresh(
							schedaList.get(posizione));

		// forzo l'aggiornamento della lista
		// delegando alle viste la scelta di quali elementi aggiornare
		schedaArrayAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// The day list needs ELENCO_SCHEDE as origine to know it was opened from the scheda list.
		Intent intent = new Intent("com.pelnevex.gwptrial.GIORNO_LIST");

		// passso l'id della scheda selezionata
		intent.putExtra("schedaId", schedaList.get(position).getSchedaId());

		// passo il riferimento all'origine
		intent.putExtra("origine", Origine.ELENCO_SCHEDE.name());

		startActivity(intent);
	}

	/**
	 * gestore elimina della scheda selezionata
	 * 
	 * @param v
	 */
	public void eliminaHandler(View v) {

		// The button's tag holds the row position as text. If the tag is not a number, posizione
		// keeps its previous value and that row is used.
		try {

			// prendo la posizione della scheda
			posizione = Integer.parseInt(v.getTag().toString());

		} catch (NumberFormatException exc) {
		}
			// gestisco l'eliminazione attraverso un messagio di conferma
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so posizione cannot be changed by another button before
		// Yes or No is pressed.
		builder.setMessage(
				getString(R.string.elimina_scheda)
						+ " "
						+ schedaList.get(posizione).getNome()
						+ "?")
						.setCancelable(false)
						.setPositiveButton(getString(R.string.si),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// The guard keeps the delete inside the list if the position no
								// longer exists.
								if (posizione < schedaList.size()) {

									getHelper()
											.eliminaScheda(
													schedaList.get(posizione));

									// The database delete comes first, then the in-memory entry
									// goes, then the adapter redraws. Removing by int index, not
									// by object.
									schedaList.remove(posizione);

									schedaArrayAdapter.notifyDataSetChanged();
								}
							}
						})
						.setNegativeButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * handler di edit scheda
	 * 
	 * @param v
	 */
	public void editHandler(View v) {

		try {

			// prendo la posizione della scheda
			posizione = Integer.parseInt(v.getTag().toString());

		} catch (NumberFormatException exc) {
		}
		Intent intent = new Intent("com.pelnevex.gwptrial.SCHEDA_FORM");

		// passo l'id della scheda
		intent.putExtra("schedaId", schedaList.get(posizione).getSchedaId());

		startActivity(intent);

	}

	/**
	 * gestore del pulsante attiva scheda
	 * 
	 * @param v
	 */
	public void activateHandler(View v) {

		try {

			// prendo la posizione della scheda
			posizione = Integer.parseInt(v.getTag().toString());

		} catch (NumberFormatException exc) {
		}
		// Nothing happens when the scheda is already active.
		if (!schedaList.get(posizione).isActive()) {
			getHelper().attivaScheda(schedaList.get(posizione));
			// Every entry is reloaded, because attivaScheda may have changed rows other than the
			// selected one.
			for (Scheda scheda : schedaList)
				// aggiorno la lista
				getHelper().getSchedaDataDao().refresh(scheda);
			schedaArrayAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Seleziona una Scheda e passa ad activity Statistiche
	 * 
	 * @param v
	 */
	public void statisticheHandler(View v) {
		try {

			// prendo la posizione della scheda
			posizione = Integer.parseInt(v.getTag().toString());

		} catch (NumberFormatException exc) {
		}

		Intent intent = new Intent("com.pelnevex.gwptrial.STATISTICHE_MENU");

		// passo l'id della scheda
		intent.putExtra("schedaId", schedaList.get(posizione).getSchedaId());

		startActivity(intent);
	}
	
	/**
	 * Elimina le statistiche di una scheda
	 * 
	 * @param v
	 */
	public void eliminaStatisticheHandler(View v) {

		try {

			// prendo la posizione della scheda
			posizione = Integer.parseInt(v.getTag().toString());

		} catch (NumberFormatException exc) {
		}
		// gestisco l'eliminazione attraverso un messagio di conferma
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Same confirmation flow as eliminaHandler, but only the statistics are removed. The
		// scheda stays in the list, so no adapter update is needed.
		builder.setMessage(
				getString(R.string.elimina_statistiche_scheda)
						+ " "
						+ schedaList.get(posizione).getNome()
						+ "?")
						.setCancelable(false)
						.setPositiveButton(getString(R.string.si),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								if (posizione < schedaList.size())
									getHelper()
											.eliminaStatistiche(
													schedaList.get(posizione));
							}
						})
						.setNegativeButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
