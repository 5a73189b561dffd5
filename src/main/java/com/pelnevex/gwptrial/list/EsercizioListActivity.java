/*
 * Lists the exercises of one day, chosen by the "giornoId" extra, with per-row actions to delete
 * the exercise, edit it, open its weight statistics or clear those statistics, plus a menu item to
 * add a new exercise. onCreate looks the day up and binds an empty list to the adapter, and
 * onResume reloads the day and refills that same list so edits made in the form appear on return.
 * Each row handler first stores the row's position, taken from the clicked view's tag, in the
 * shared posizione field; the confirmation dialogs read that field later when the user answers.
 */
package com.pelnevex.gwptrial.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.arrayadapter.EsercizioArrayAdapter;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.StatisticheEsercizio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EsercizioListActivity extends OrmLiteBaseListActivity<DatabaseHelper> {
	
	/**
	 * Adapter della lista di esercizi da visualizzare.
	 */
	private EsercizioArrayAdapter esercizioArrayAdapter;
	
	/**
	 * Lista di esercizi da visualizzare.
	 */
	private List<Esercizio> esercizioList;
		
	/**
	 * Giorno del quale extrarre gli esercizi.
	 */
	private Giorno giorno;
	
	/**
	 * Tutti gli extras passati all'activity.
	 */
	private Bundle extras;
	
	/**
	 * Posizione dell'esericzio individuato.
	 */
	private int posizione = 0;
	
	public static final int MAXWIDTH = 60;
	public static final int MAXHEIGHT = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras nothing is loaded and giorno stays null, so onResume does no reload.
		extras = getIntent().getExtras();
		if (extras != null)
		{
			String giornoId = extras.getString("giornoId");
			if (giornoId != null)
			{
				// A missing row makes queryForId return null, and the activity then closes instead
				// of showing an empty list.
				giorno = getHelper().getGiornoDataDao().queryForId(giornoId);
				if (giorno == null)
				{
					/*
					 * Giorno non presente nel dbTable.
					 */
					finish();
				}
				else
				{
					/*
					 * Passiamo all'inizializzazione della lista.
					 */
					esercizioList = new ArrayList<Esercizio>();
					// The adapter holds esercizioList itself; onResume clears and refills this
					// same list object rather than replacing it.
					esercizioArrayAdapter = new EsercizioArrayAdapter(this, R.layout.esercizio_list, esercizioList);
					setListAdapter(esercizioArrayAdapter);
				}
			}
			else
			{
				/*
				 * ID non associato al giorno.
				 */
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (giorno != null)
		{
			// Refreshing the day from the database is what brings in exercises added or changed by
			// the form before the list is rebuilt.
			getHelper().getGiornoDataDao().refresh(giorno);
			esercizioList.clear();
			esercizioList.addAll(giorno.getEsercizioCollecton());
			esercizioArrayAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Handler per l'eliminazione di un esercizio.
	 * 
	 * @param v - Vista da cui è stato generato l'evento.
	 * 
	 * @see eliminaHandler
	 */
	public void eliminaHandler(View v)
	{
		try {
			// The row tag carries the position as text, such as "0" for the first row; if parsing
			// fails the previous posizione is used.
			posizione = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.elimina_esercizio)
						+ " " + esercizioList.get(posizione).getNome() + "?")
			.setCancelable(false)
			.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// At confirmation the index is checked against the current list size, the
					// exercise is deleted from the database, then removed from the list by index
					// and the view is redrawn.
					if (posizione < esercizioList.size()) 
					{				
						getHelper().getEsercizioDataDao().delete(esercizioList.get(posizione));
						esercizioList.remove(posizione);
						esercizioArrayAdapter.notifyDataSetChanged();
					}
				}
			})
			.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
 	}
	
	/**
	 * Handler per la modifica di un esercizio.
	 * 
	 * @param v - Vista da cui è stato generato l'evento.
	 * 
	 * @see editHandler
	 */
	public void editHandler(View v)
	{
		try {
			posizione = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {}
		Intent intent = new Intent("com.pelnevex.gwptrial.ESERCIZIO_FORM");
		intent.putExtra("origine", Origine.ELENCO_ESERCIZI.name());
		intent.putExtra("giornoId", giorno.getGiornoId());
		// The form receives origin, day id and the row's esercizioId, which lets it load that
		// exercise for editing.
		intent.putExtra("esercizioId", esercizioList.get(posizione).getEsercizioId());
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.eserczio_list_menu, menu);
	    return true;
	 }
	
	
	/**
	 * The new-exercise item sends only the day id and origin, with no esercizioId; other items go
	 * to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {	
		
		boolean onOptionsItemSelected = false;
		Intent intEsercizio = null;
		
		switch (item.getItemId()) {
	    case R.id.nuovo_esercizio:
	    	intEsercizio = new Intent("com.pelnevex.gwptrial.ESERCIZIO_FORM");
			intEsercizio.putExtra("giornoId", giorno.getGiornoId());
			intEsercizio.putExtra("origine", Origine.ELENCO_ESERCIZIO_MENU.name());
			startActivity(intEsercizio);
			onOptionsItemSelected = true;
	        break;
	    default:
	    	onOptionsItemSelected = super.onOptionsItemSelected(item);
	    }
	    
	    return onOptionsItemSelected;
	}
	
	/**
	 * Permette di accedere alle statistiche di sopralevamento pesi.
	 * 
	 * @param v - Vista da cui viene generato l'evento.
	 * 
	 * @see statisticheHandler
	 */
	public void statisticheHandler(View v)
	{
		try {
			posizione = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {}
		
		// The statistics screen opens only when the exercise has at least one statistics record;
		// with none a short toast is shown instead.
		if (esercizioList.get(posizione).getStatisticheEsercizioCollection().size() > 0)
		{
			Intent intent = new Intent("com.pelnevex.gwptrial.MAXPESO_STATISTIC");
			intent.putExtra("esercizioId", esercizioList.get(posizione).getEsercizioId());
			startActivity(intent);
		}
		else
		{
			Toast.makeText(this, R.string.statistiche_vuote, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks for confirmation, then deletes every statistics record of the row's exercise one by one
	 * through the helper; the exercise itself and the list rows stay as they are.
	 */
	public void eliminaStatisticheHandler(View v)
	{
		try {
			posizione = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.elimina_statistiche_esercizio)
						+ " " + esercizioList.get(posizione).getNome() + "?")
			.setCancelable(false)
			.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (posizione < esercizioList.size()) 
					{				
						Iterator<StatisticheEsercizio> statisticheEsercizioIterator = 
								esercizioList.get(posizione).getStatisticheEsercizioCollection().iterator();
						while (statisticheEsercizioIterator.hasNext()) {
	
							/*
							 * Eliminiamo quindi le statistiche di quell'esercizio.
							 */
							StatisticheEsercizio statisticheEsercizio = statisticheEsercizioIterator.next();
							getHelper().eliminaStatisticheEsercizio(statisticheEsercizio);
							}
					}
				}
			})
			.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
 	}

}
