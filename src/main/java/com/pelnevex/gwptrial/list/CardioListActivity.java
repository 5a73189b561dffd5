/*
 * Lists the cardio entries of one day, chosen by the "giornoId" extra, and lets the user delete or
 * edit each one, or add a new one from the options menu. onCreate looks the day up and binds an
 * empty list to the adapter. onResume reloads the day from the database and refills that same
 * list, so changes made in the form show up on return. Each row handler reads the row's position
 * from the clicked view's tag into the shared posizione field, which the delete confirmation reads
 * later.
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

import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.arrayadapter.CardioArrayAdapter;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.model.Giorno;

import java.util.ArrayList;
import java.util.List;

public class CardioListActivity extends OrmLiteBaseListActivity<DatabaseHelper> {
	
	/**
	 * Adapter della lista di cardio da visualizzare.
	 */
	private CardioArrayAdapter cardioArrayAdapter;
	
	/**
	 * Lista di cardio da visualizzare.
	 */
	private List<Cardio> cardioList;
	
	/**
	 * Giorno del quale extrarre i cardio.
	 */
	private Giorno giorno;
	
	/**
	 * Tutti gli extras passati all'activity.
	 */
	private Bundle extras;
	
	/**
	 * Posizione del cardio individuato.
	 */
	private int posizione = 0;
	
	public static final int MAXWIDTH = 60;
	public static final int MAXHEIGHT = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras at all the activity stays open with giorno null, so onResume skips the
		// reload and the list adapter is never set.
		extras = getIntent().getExtras();
		if (extras != null)
		{
			String giornoId = extras.getString("giornoId");
			if (giornoId != null)
			{
				// queryForId gives null when no row has this id, and the activity then closes
				// itself.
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
					cardioList = new ArrayList<Cardio>();
					// The adapter is given cardioList itself, which onResume refills in place
					// rather than replacing, so notifyDataSetChanged is enough to update the view.
					cardioArrayAdapter = new CardioArrayAdapter(this, R.layout.cardio_list, cardioList);
					setListAdapter(cardioArrayAdapter);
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
			// Refreshing the day before reading its cardio collection picks up entries added or
			// changed in the form since the last pass; the list is cleared first so nothing is
			// shown twice.
			getHelper().getGiornoDataDao().refresh(giorno);
			cardioList.clear();
			cardioList.addAll(giorno.getCardioCollecton());
			cardioArrayAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Handler per l'eliminazione di un cardio.
	 * 
	 * @param v - Vista da cui è stato generato l'evento.
	 * 
	 * @see eliminaHandler
	 */
	public void eliminaHandler(View v)
	{
		try {
			// The row tag holds the row position as text, for example "2"; if it does not parse,
			// posizione keeps the value from the previous click.
			posizione = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.elimina_cardio)
						+ " " + cardioList.get(posizione).getNome() + "?")
			.setCancelable(false)
			.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The bound is checked when the user confirms; the row is deleted from the
					// database first, then remove(int) drops it from the list by index, and the
					// adapter is told to redraw.
					if (posizione < cardioList.size()) 
					{				
						getHelper().getCardioDataDao().delete(cardioList.get(posizione));
						cardioList.remove(posizione);
						cardioArrayAdapter.notifyDataSetChanged();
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
	 * Handler per la modifica di un cardio.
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
		Intent intent = new Intent("com.pelnevex.gwptrial.CARDIO_FORM");
		// The form gets the row's cardioId, the origin and the day id, so it can reopen that
		// cardio for editing.
		intent.putExtra("cardioId", cardioList.get(posizione).getCardioId());
		intent.putExtra("origine", Origine.ELENCO_CARDIO.name());
		intent.putExtra("giornoId", giorno.getGiornoId());
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.cardio_list_menu, menu);
	    return true;
	}
	
	
	/**
	 * The new-cardio item passes only the day id and origin, with no cardioId; any other item is
	 * left to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {	
		
		boolean onOptionsItemSelected = false;
		Intent intCardio = null;
		
		switch (item.getItemId()) {
	    case R.id.nuovo_cardio:
	    	intCardio = new Intent("com.pelnevex.gwptrial.CARDIO_FORM");
			intCardio.putExtra("giornoId", giorno.getGiornoId());
			intCardio.putExtra("origine", Origine.ELENCO_CARDIO_MENU.name());
			startActivity(intCardio);
			onOptionsItemSelected = true;
	        break;
	    default:
	    	onOptionsItemSelected = super.onOptionsItemSelected(item);
	    }
	    
	    return onOptionsItemSelected;
	}
}
