package com.pelnevex.gwptrial.form;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.util.ArrayUtil;
import com.pelnevex.gwptrial.util.BitmapUtil;

import java.util.Iterator;

/**
 * Activity per inserire una nuova scheda o modificarla. 
 */
public class SchedaFormActivity extends OrmLiteBaseActivity<DatabaseHelper> implements View.OnClickListener {

	/**
	 * Edittext per il nome della scheda.
	 */
	private EditText etNome;
	/**
	 * Spinner per il numero di giorni da associare alla scheda.
	 */
	private Spinner sNrGiorni;
	/**
	 * Edittext per la descrizione della scheda.
	 */
	private EditText etDescrizione;
	/**
	 * ImageView per l'immagine della scheda.
	 */
	private ImageView ivFoto;
	
	/**
	 * Scheda sulla quale si sta operando.
	 */
	private Scheda scheda;
	
	/**
	 * Numero giorni selezionato tramite lo spinner.
	 */
	private int nrGiorni = 0;
	
	/**
	 * Cursore per il recupero della foto dallo storage.
	 */
	private Cursor cursor;
	/**
	 * Stringa per il recupero della path della foto dallo storage.
	 */
	private String fileSrc;
	/**
	 * Tutti gli extras passati all'activity.
	 */
	private Bundle extras;
	
	/**
	 * Codice di richiesta per la selezione della foto.
	 */
	final int intentId = 1;
	
	/**
	 * Stringa riportante gli eventuali errori di validazione.
	 */
	private String errorMsg;
	
	/**
	 * Altezza massima alla quale dovrà essere dimensonata l'immagine.
	 */
	private float maxHeight = 200;
	
	/**
	 * Bitmap di anteprima per l'immagine da salvare.
	 */
	private Bitmap bitmapPreview;
		
	/**
	 * Loads the form. With a "schedaId" extra the stored scheda is shown for editing; with no
	 * extras at all a new, unsaved Scheda is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheda_form);
		etNome = (EditText) findViewById(R.id.etNome);
		
		/*
		 * Operiamo il setup dello spinner dove è presente la scelta del numero dei giorni.
		 */
		sNrGiorni = (Spinner) findViewById(R.id.sNrGiorni);
		
		etDescrizione = (EditText) findViewById(R.id.etDescrizione);
		ivFoto = (ImageView) findViewById(R.id.ivFoto);
		ivFoto.setOnClickListener(this);
		
		Button bSalva = (Button) findViewById(R.id.bSalva);
		bSalva.setOnClickListener(this);
		
		extras = getIntent().getExtras();
		if (extras != null) {
			/*
			 * Siamo in modalità modifica.
			 */
			String schedaId = extras.getString("schedaId");
			if (schedaId != null) {
				scheda = getHelper().getSchedaDataDao().queryForId(schedaId);
				
				etNome.setText(scheda.getNome());
				
				/*
				 * Andiamo a fare il match fra il numero dei giorni della scheda e l'array di stringhe.
				 */
				String[] nrGiorniArray = getResources().getStringArray(R.array.numeroGiorni);
				// The spinner items are day counts as text, so the current number of days is
				// turned into a string to find its index in the same array.
				sNrGiorni.setSelection(ArrayUtil.findElement(""+scheda.getGiornoCollecton().size(), nrGiorniArray));
				etDescrizione.setText(scheda.getDescrizione());
				Bitmap bitmapPreview = BitmapUtil.decodeFileH(scheda.getImmagineURI(), maxHeight, this);
				if (bitmapPreview != null)
				{
					ivFoto.setImageBitmap(bitmapPreview);
					ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}
		}
		else
		{
			/*
			 * Siamo in modalità inserimento.
			 */
			scheda = new Scheda();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivFoto:
			// The picked image comes back in onActivityResult under request code intentId (1).
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK); 
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, intentId); 
			break;
		case R.id.bSalva:
			if (validate())
			{
				try {
					/*
					 * Siamo in modalità inserimento
					 */
					if (scheda.getSchedaId() == null)
					{
						// The scheda is saved before its days so each Giorno refers to a stored
						// scheda. The id put in the intent below is read only after this save.
						getHelper().salvaScheda(scheda);
						
						/*
						 * Aggiungiamo alla scheda i giorni opportunamenti.
						 */
						for (int i = 0; i < nrGiorni; i++)
						{
							Giorno giorno = new Giorno();
							giorno.setScheda(scheda);
							// Days are numbered from 1, e.g. nrGiorni = 3 gives valori 1, 2 and 3.
							giorno.setValore(i + 1);
							getHelper().salvaGiorno(giorno);
						}
						
						/*
						 * Apertura immediata del giorno per inserire un esercizio/cardio.
						 */
						Intent intent = new Intent("com.pelnevex.gwptrial.GIORNO_LIST");
						intent.putExtra("schedaId", scheda.getSchedaId());
						intent.putExtra("origine", Origine.NUOVA_SCHEDA.name());
						// finish() does not stop this method, so the intent is still started. The
						// form leaves the back stack, so Back does not return to it.
						finish();
						startActivity(intent);
					}
					else
					{
						/*
						 * Controlliamo il numero dei giorni presenti sono maggiori o minori. Se sono di meno creiamo 
						 * quelli mancanti. Se sono maggiori andiamo ad eliminare quelli che sono in eccesso.
						 */
						if (scheda.getGiornoCollecton().size() > nrGiorni)
						{
							
							// i is the 1-based position in iteration order. The first nrGiorni
							// days are kept and the rest deleted, e.g. 5 days reduced to 3 deletes
							// the 4th and 5th.
							int i = 1;
							Iterator<Giorno> giornoIterator = scheda.getGiornoCollecton().iterator();
							while (giornoIterator.hasNext()) {
								Giorno giorno = giornoIterator.next();
								if (i > nrGiorni) {
									getHelper().eliminaGiorno(giorno);
								}
								i++;
							}
						}
						else
						{
							// Added days continue the numbering, e.g. 3 existing days raised to 5
							// adds valori 4 and 5. With an equal count the loop runs zero times.
							int totaleGiorni = scheda.getGiornoCollecton().size();
							for (int i = 0; i < nrGiorni - totaleGiorni; i++)
							{
								Giorno giorno = new Giorno();
								giorno.setScheda(scheda);
								giorno.setValore(totaleGiorni + 1 + i);
								getHelper().salvaGiorno(giorno);
							}
						}
						
						/*
						 * Salviamo la scheda.
						 */
						getHelper().salvaScheda(scheda);
						// The form closes only after the days and the scheda are both saved.
						finish();
					}
				}
				catch (RuntimeException e)
				{
					// Any RuntimeException from the database keeps the form open and only shows a
					// message.
					Toast.makeText(this, R.string.dbError, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				/*
				 * Inserimento non valido.
				 */
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Metodo di validazione applicato ai campi del form per l'inserimento.
	 * 
	 * @return booleano - Se è <code>false</code> non è stato possibile proseguire nell'inserimento.
	 * 
	 * @see validate
	 */
	public boolean validate()
	{
		// Rules: the name must not be blank, and a day count must be selected and parse as an
		// integer. On success the name, description and nrGiorni are all set. The name is copied
		// to the scheda before the other checks, even if they then fail.
		boolean valida = false;
		errorMsg = "";
		
		/**
		 * Validazione campo nome
		 */
		if (etNome.getText().toString().trim().equalsIgnoreCase(""))
		{
			errorMsg = getString(R.string.errore_nomeCampoVuoto);
			valida = false;
		}
		else
		{
			scheda.setNome(etNome.getText().toString().trim());
			
			/*
			 * Lo spinner dei giorni deve essere stato valorizzato in automatico.
			 */
			if (sNrGiorni.getSelectedItem() != null)
			{
				/*
				 * Parsiamo la stringa giorni e la inseriamo all'interno della variabile
				 * apposta.
				 */
				try {
					// onClick reads nrGiorni, so validate() must run before any day is created or
					// deleted.
					nrGiorni = Integer.parseInt(sNrGiorni.getSelectedItem().toString());
				}
				catch (NumberFormatException e)
				{
					errorMsg = getString(R.string.scheda_errore_formattoNumero);
					return valida;
				}
				
				
				// The description is stored on one line, with each newline replaced by a space
				// after trimming.
				scheda.setDescrizione(etDescrizione.getText().toString().trim().replaceAll("\\n", " "));
				valida = true;
			}
		}
	
		return valida;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent intent)
	{
		super.onActivityResult(requestCode, resultcode, intent);
		
		// Only the photo request is handled. A pick that returns no intent leaves the scheda and
		// the preview unchanged.
		if(requestCode == intentId && intent != null)
		{
			cursor = getContentResolver().query(intent.getData(), null, null, null, null);
			cursor.moveToFirst();
			
			// The DATA column holds a file path. That path is stored as immagineURI and decoded
			// the same way in onCreate.
			int idx = cursor.getColumnIndex(ImageColumns.DATA);
			fileSrc = cursor.getString(idx); 
			cursor.close();
			
			scheda.setImmagineURI(fileSrc);
			
			// The previous preview is recycled before a new one is decoded, so only one picked
			// bitmap is held at a time.
			if(bitmapPreview != null) bitmapPreview.recycle();
			bitmapPreview = BitmapUtil.decodeFileH(fileSrc, maxHeight, this);
		
			ivFoto.setImageBitmap(bitmapPreview);
		}
	}
}
