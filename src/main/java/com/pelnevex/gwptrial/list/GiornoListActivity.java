/*
 * Shows the days of one card, chosen by the "schedaId" extra, and decides what a tap on a day does
 * from the "origine" extra. When the days are being set up, from the card list or right after a
 * new card is saved, a tap opens the exercise-type menu for that day and passes the same origin
 * on. During a workout a tap opens the workout view, but only for a day that has some cardio or
 * exercises. The day list is filled once in onCreate.
 */
package com.pelnevex.gwptrial.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.arrayadapter.GiornoArrayAdapter;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Scheda;

import java.util.ArrayList;
import java.util.List;

public class GiornoListActivity extends OrmLiteBaseListActivity<DatabaseHelper> {
	
	/**
	 * Adapter della lista dei giorni da visualizzare.
	 */
	private GiornoArrayAdapter giornoArrayAdapter;
	
	/**
	 * Lista dei giorni da visualizzare.
	 */
	private List<Giorno> giornoList;
	
	/**
	 * Tutti gli extras passati all'activity.
	 */
	private Bundle extras;
	
	/**
	 * Origine di provenienza.
	 */
	private Origine origine;
	
	/**
	 * Scheda dalla quale cercare i giorni da visualizzare.
	 */
	private Scheda scheda;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		if (extras != null)
		{
			String schedaId = extras.getString("schedaId");
			if (schedaId != null)
			{
				scheda = getHelper().getSchedaDataDao().queryForId(schedaId);
				if (scheda == null)
				{
					/*
					 * Scheda non presente nel dbTable.
					 */
					finish();
				}
				else
				{
					/*
					 * Settiamo l'origine all'interno del formato enum
					 */
					origine = Origine.valueOf(extras.getString("origine"));
					
					/*
					 * Passiamo all'inizializzazione della lista.
					 */
					giornoList = new ArrayList<Giorno>();
					// The days are copied once here; there is no onResume reload, so the list
					// reflects the card as it was when the activity was created.
					giornoList.addAll(scheda.getGiornoCollecton());
					giornoArrayAdapter = new GiornoArrayAdapter(this, R.layout.giorno_list, giornoList);
					setListAdapter(giornoArrayAdapter);
				}
			}
			else
			{
				/*
				 * ID non associato alla scheda.
				 */
				finish();
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The three checks are independent ifs, but origine holds a single value, so at most one
		// branch runs; any other origin makes a tap do nothing.
		if (Origine.ELENCO_SCHEDE.equals(origine))
		{
			Intent intent = new Intent("com.pelnevex.gwptrial.TIPO_ESERCIZIO_MENU");
			intent.putExtra("giornoId", giornoList.get(position).getGiornoId());
			intent.putExtra("origine", Origine.ELENCO_SCHEDE.name());
			try {
				// An exception from startActivity is caught and ignored, so the tap then has no
				// visible effect.
				startActivity(intent);
			} catch (Exception e) {
			}
		}
		if (Origine.NUOVA_SCHEDA.equals(origine))
		{
			Intent intent = new Intent("com.pelnevex.gwptrial.TIPO_ESERCIZIO_MENU");
			intent.putExtra("giornoId", giornoList.get(position).getGiornoId());
			intent.putExtra("origine", Origine.NUOVA_SCHEDA.name());
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
		if (Origine.ALLENAMENTO.equals(origine))
		{
			// A day counts as empty only when it has neither cardio nor exercises; in that case a
			// toast is shown instead of opening the workout view.
			if (giornoList.get(position).getCardioCollecton().size() > 0 ||
					giornoList.get(position).getEsercizioCollecton().size() > 0)
			{
				Intent intent = new Intent("com.pelnevex.gwptrial.ALLENAMENTO_VIEW");
				intent.putExtra("giornoId", giornoList.get(position).getGiornoId());
				try
				{
					startActivity(intent);
				}
				catch (Exception e) 
				{
				}
			}
			else
			{
				Toast.makeText(this, R.string.giorno_vuoto, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
