/*
 * Edits or creates an Esercizio linked to a Giorno, with a variable number of repetition/weight
 * input pairs that become Serie objects on save. onCreate loads the Giorno from the "giornoId"
 * extra and reads an optional Origine. It then either fills the form from a saved Esercizio or
 * calls caricaForm to start a blank one with three pairs. The RipetizioniPeso list matches, index
 * for index, the EditText views added to llRipetizioni and llPeso, and onClick adds or removes
 * from all three together. On save, validate copies the inputs into esercizio and rebuilds
 * serieList, both passed to salvaEsercizio; the origine decides whether the activity closes or
 * resets, while a gallery pick returns through onActivityResult with the image path.
 */
package com.pelnevex.gwptrial.form;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Serie;
import com.pelnevex.gwptrial.util.ArrayUtil;
import com.pelnevex.gwptrial.util.BitmapUtil;
import com.pelnevex.gwptrial.util.RipetizioniPeso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * CRUD di un'esercizio
 */
public class EsercizioFormActivity extends OrmLiteBaseActivity<DatabaseHelper> implements View.OnClickListener{

	private EditText etNome;
	private EditText etDescrizione;
	private Spinner sPausa;
	private ImageView ivAggiungiRip;
	private ImageView ivEliminaRip;
	private ImageView ivFoto;
	private LinearLayout llRipetizioni;
	private LinearLayout llPeso;
	private Button bSalva;

	/**
	 * The object being edited; validate writes the form values into it, so it must be set (by the
	 * edit path or caricaForm) before any click on bSalva.
	 */
	private Esercizio esercizio;
	/**
	 * Serie built by the last successful validate call; it is emptied and refilled on every
	 * validate, so it holds exactly one Serie per input pair only after validate returns true.
	 */
	private List<Serie> serieList;
	private Cursor cursor;							// serve per la foto ritornata da galleria
	private Giorno giorno;
	private Bundle extras;
	/**
	 * One entry per dynamic repetition/weight pair, in the same order as the views inside
	 * llRipetizioni and llPeso.
	 */
	private List<RipetizioniPeso> ripetizioniPesoList;
	
	private String errorMsg;
	private String fileSrc;							// src della foto (mantenuta in modo che venga memorizzata in object)
	/**
	 * Target height in pixels passed to BitmapUtil.decodeFileH for both the saved image and a
	 * newly picked one.
	 */
	private float maxHeight=200;					// altezza della bitmap. La larghezza viene adattata

	private Origine origine;						// Origine della chiamata all'activity. Simula un caso di passaggio di parametri all'interno di intent
	
	private Bitmap bitmapPreview;
	
	/**
	 * Request code for the gallery pick, matched again in onActivityResult.
	 */
	final int intentId = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.esercizio_form);
	    
	    // Recupero della View per le modifiche a runtime
	    etNome=(EditText)findViewById(R.id.etNome);
	    etDescrizione=(EditText)findViewById(R.id.etDescrizione);
	    sPausa = (Spinner)findViewById(R.id.sPausa);
	    
	    ivAggiungiRip=(ImageView)findViewById(R.id.ivAggiungiRip);
	    ivAggiungiRip.setOnClickListener(this);
	    
	    ivEliminaRip=(ImageView)findViewById(R.id.ivEliminaRip);
	    ivEliminaRip.setOnClickListener(this);
	    
	    bSalva=(Button)findViewById(R.id.bSalva);
	    bSalva.setOnClickListener(this);
	    
	   	ivFoto=( ImageView)findViewById(R.id.ivFoto);
	    ivFoto.setOnClickListener(this);
	    
	    llRipetizioni=(LinearLayout)findViewById(R.id.llRipetizioni);
	    llPeso=(LinearLayout)findViewById(R.id.llPeso);
	   
	    // Recupero il parametro del giorno passato. Assegnato all'oggetto giorno. Vale per qualsiasi passaggio. Lo uso per
	    // collegare l'esercizio al giorno
	    extras = getIntent().getExtras();
	    if (extras!=null){
	    	
	    	// Senza un giorno valido l'activity viene chiusa
	    	String giornoId = extras.getString("giornoId");
	    	if (giornoId != null){
	    	giorno= getHelper().getGiornoDataDao().queryForId(giornoId);
	    	if (giorno == null)
	    		finish();
	    	
	    	// Check l'origine della chiamata. Per ValueOf devo usare getString e non getSerializable
	    	if (extras.getString("origine")!=null){
	    		origine= Origine.valueOf(extras.getString("origine"));
	    	}
	    	
	    	// Ho avuto un passaggio di edit? no, allora nuovo esercizio
	    	String esercizioId = extras.getString("esercizioId");
	    	if (esercizioId != null)
	    		esercizio = getHelper().getEsercizioDataDao().queryForId(esercizioId);
	    	
	    	if (esercizio!=null){
	    		
	    		// carica form
	    		etNome.setText(esercizio.getNome());
			    
	    		// The spinner position comes from ArrayUtil.findElement, given the saved pausa as
	    		// text and the R.array.pausa strings.
	    		String [] pausaArray = getResources().getStringArray(R.array.pausa);
	    		sPausa.setSelection(ArrayUtil.findElement(esercizio.getPausa()+"", pausaArray) );
	    		
	    		etDescrizione.setText(esercizio.getDescrizione());

	    		Bitmap bitmapPreview=BitmapUtil.decodeFileH(esercizio.getImmagineURI(), maxHeight, this);
	    		if (bitmapPreview!=null){
	    			ivFoto.setImageBitmap(bitmapPreview);
	    			ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    		}
	    		
	    		// The edit path skips caricaForm, so the lists and the Giorno link are set up here
	    		// instead.
	    		esercizio.setGiorno(giorno);
	    		serieList= new ArrayList<Serie>();
	    		ripetizioniPesoList= new ArrayList<RipetizioniPeso>();
	    		
	    		// Una coppia di campi ripetizioni/peso per ogni serie salvata
	    		for (Serie serie : esercizio.getSerieCollection()){
	    			
	    			// Pairs loaded from saved series get no length filters, unlike those made in
	    			// caricaForm.
	    			EditText etRipetizioni= new EditText(this);
	    			etRipetizioni.setInputType(InputType.TYPE_CLASS_NUMBER);
	    			etRipetizioni.setText(serie.getRipetizioni()+"");
	    			
	    			EditText etPeso= new EditText(this);
	    			etPeso.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    			etPeso.setText(serie.getPeso()+"");
	    			
	    			llRipetizioni.addView(etRipetizioni);
	    			llPeso.addView(etPeso);
	    			
	    			RipetizioniPeso ripetizioniPeso = new RipetizioniPeso(etRipetizioni, etPeso);
	    			ripetizioniPesoList.add(ripetizioniPeso);
	    		}
	    		// Returning here keeps caricaForm from clearing the fields just loaded from the
	    		// saved Esercizio.
	    		return;
	    	}
	    	
	    	// Reached when there is no "esercizioId" extra or no row matches it: the form starts
	    	// as a new Esercizio.
	    	caricaForm();
	    	
	    	}else
	    		finish();
	    	
	    }
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		
		case R.id.ivFoto:
	        // The picked image comes back in onActivityResult under intentId.
	        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	        photoPickerIntent.setType("image/*");
	        startActivityForResult(photoPickerIntent, intentId);         
	        break;
	        
		case R.id.bSalva:
			// validate both checks and fills esercizio and serieList, so salvaEsercizio always
			// receives the values read on this click.
			if (validate()){
				esercizio.setGiorno(giorno);
				
			
				 try{ 
				// A database error only shows the dbError toast; the origine checks below still
				// run, so the activity may close even when nothing was saved.
				getHelper().salvaEsercizio(esercizio, serieList);
				 
				 Toast.makeText(this, R.string.esercizio_creazione, Toast.LENGTH_SHORT).show();
				 }catch (SQLException | RuntimeException e){
					 Toast.makeText(this, R.string.dbError, Toast.LENGTH_SHORT).show();

				 }
				 // Opened from a list or from a workout, the form closes after saving; with any
				 // other origine, including none, the form stays as it is.
				 if (Origine.ELENCO_ESERCIZI==origine||((Origine.ELENCO_ESERCIZIO_MENU==origine)) || (Origine.ALLENAMENTO.equals(origine))){
						finish();
					}
					
				// caricaForm() solo se la chiamata e' avvenuta da NUOVO ESERCIZIO
				if (Origine.NUOVO_ESERCIZIO==origine){
					caricaForm();
				}
			}else{
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ivAggiungiRip:
			
			// Aggiungo Edit Text dinamici.
			if(ripetizioniPesoList.size() <= 10){

		    	// A pair is added only while the list holds 10 or fewer, so repeated clicks stop
		    	// at 11 pairs.
		    	EditText etRipetizioni= new EditText(this);
		    	etRipetizioni.setInputType(InputType.TYPE_CLASS_NUMBER);
		    
		   		EditText etPeso= new EditText(this);
		    	etPeso.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		    	
		    	RipetizioniPeso ripetizioniPeso = new RipetizioniPeso(etRipetizioni, etPeso);
		    	llRipetizioni.addView(etRipetizioni);
		    	llPeso.addView(etPeso);
		    	ripetizioniPesoList.add(ripetizioniPeso);
			}
			
			break;
		case R.id.ivEliminaRip:
			
			// Elimino Edit Text dinamici.
			if(ripetizioniPesoList.size() > 1){
		    	// The last views and the last list entry are removed together so views and list
		    	// stay aligned; at least one pair always remains.
		    	llRipetizioni.removeView(ripetizioniPesoList.get(ripetizioniPesoList.size()-1).getEtRipetizioni());
		    	llPeso.removeView(ripetizioniPesoList.get(ripetizioniPesoList.size()-1).getEtPeso());
		    	ripetizioniPesoList.remove(ripetizioniPesoList.size()-1);
			}
			
		}
		
	}
	
	
    // Eseguo la validazione
    // Nome vuoto
    // Ripetizioni validate con try...catch
    // Peso validate con try...catch
	// serie riempita con il set dei valori
    public boolean validate(){
    	// serieList is cleared first so a repeated save, or a save after a failed check, does not
    	// keep Serie from earlier calls.
    	errorMsg="";
    	
    	// Ogni volta che faccio il controllo, mi preparo a liberare la lista
    	serieList.removeAll(serieList);
    	
    	// Validazione Campo nome 
    	if (etNome.getText().toString().trim().equalsIgnoreCase("")){
    		errorMsg = getString(R.string.errore_nomeCampoVuoto);
    		return false;
    	}else{
		    			
    		// Values set on esercizio before a later check fails stay set; only the returned false
    		// and errorMsg report the failure.
    		esercizio.setNome(etNome.getText().toString().trim());
	      }
    
    	// Validazione campo Pausa
    	if (sPausa.getSelectedItem()!=null){
	    	try{
	    		// Spinner entries are parsed as whole numbers; a non-numeric entry fails with the
	    		// number-format message.
	    		int pausa = Integer.parseInt(sPausa.getSelectedItem().toString());
	    		esercizio.setPausa(pausa);
	    	}catch(NumberFormatException e ){
	    		errorMsg = getString(R.string.esercizio_errore_formattoNumero);
				return false;
	    	}
    	}else{
    		errorMsg = getString(R.string.esercizio_errore_formattoNumero);
			return false;
    	}
    	
    	// Line breaks in the description become spaces, so it is stored on one line.
    	esercizio.setDescrizione(etDescrizione.getText().toString().trim().replaceAll("\\n", " "));
    	

        for (RipetizioniPeso ripeitizioniPeso : ripetizioniPesoList){
	    	try{
	    		// Both fields are parsed before any range check, so an empty or non-numeric value
	    		// in either reports ripPesoVuoti first: repetitions "0" with weight "" gives
	    		// ripPesoVuoti, while "0" with "20" gives the repetitions error.
	    		int i = Integer.parseInt(ripeitizioniPeso.getRipetizioniString());
	    		
	    		float f= Float.parseFloat(ripeitizioniPeso.getPesoString());
	    		
	    		if (i <= 0){
	    			errorMsg = getString(R.string.esercizio_errore_ripetizioni);
	    			return false;
	    		}
	    		
	    		if (f<0){
	    			errorMsg = getString(R.string.esercizio_errore_peso);
	    			return false;
	    		}
	    		
	    		// A pair passes with repetitions above zero and weight zero or more: "8" and "0"
	    		// gives a Serie of 8 repetitions at weight 0.
	    		Serie serie = new Serie();
	    		serie.setRipetizioni(i);
	    		serie.setPeso(f);
	    		serieList.add(serie);
	    		
	    	}catch (NumberFormatException e ){
	    		errorMsg = getString(R.string.esercizio_errore_ripPesoVuoti);
	    		return false;
	    	}
    	}
    
   return true;
}
    /**
     * Ricarica la form al salvataggio dell'elemento. Permettendo la creazione di più elementi
     */
    private void caricaForm(){
		// A new Esercizio and new lists make the next save store a separate object instead of
		// updating the one just saved.
		esercizio = new Esercizio();
		esercizio.setGiorno(giorno);
		serieList= new ArrayList<Serie>();
		ripetizioniPesoList= new ArrayList<RipetizioniPeso>();
		
    	etNome.setText("");
    	etDescrizione.setText("");
    	ivFoto.setImageResource(R.drawable.camera);
    	llRipetizioni.removeAllViews();
    	llPeso.removeAllViews();
    	
    	// Repetitions fields accept at most 5 characters and weight fields at most 7; each filter
    	// array is shared by every field of its kind.
    	int maxLengthRipetizioni = 5;
    	InputFilter[] faRipeizioni = new InputFilter[1];
    	faRipeizioni[0] = new InputFilter.LengthFilter(maxLengthRipetizioni);
    	
    	int maxLengthPeso = 7;
    	InputFilter[] faPeso = new InputFilter[1];
    	faPeso[0] = new InputFilter.LengthFilter(maxLengthPeso);
    	
    	// TODO Cambiare 3 con costanti
    	for (int i =0; i<3; i++){
    		
    		// Three empty pairs are created; their views and list entries are added in the same
    		// order so validate reads them in display order.
    		EditText etRipetizioni= new EditText(this);
	    	etRipetizioni.setInputType(InputType.TYPE_CLASS_NUMBER);
	    	etRipetizioni.setFilters(faRipeizioni);
	    	
	   		EditText etPeso= new EditText(this);
	    	etPeso.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    	etPeso.setFilters(faPeso);
	    	
	    	llRipetizioni.addView(etRipetizioni);
	    	llPeso.addView(etPeso);
	    	
	    	RipetizioniPeso ripetizioniPeso = new RipetizioniPeso(etRipetizioni, etPeso);
	    	ripetizioniPesoList.add(ripetizioniPeso);
    	}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent intent) {
		
	    super.onActivityResult(requestCode, resultcode, intent);
	    switch(requestCode) { 
	    
	    case intentId:
	        if(intent != null){      
		            // The picked content URI is queried for its MediaStore DATA column to get a
		            // file path that BitmapUtil can decode.
		            cursor = getContentResolver().query(intent.getData(), null, null, null, null);
		            cursor.moveToFirst();
		            
		            int idx =cursor.getColumnIndex(ImageColumns.DATA);
		            fileSrc = cursor.getString(idx);
		            cursor.close();
		            // The path is stored on esercizio at once, and reaches the database on the
		            // next successful save.
		            esercizio.setImmagineURI(fileSrc);
		            
		            // The previous preview bitmap held in the field is recycled before its
		            // replacement is decoded.
		            if (bitmapPreview != null)
						bitmapPreview.recycle();
		            
		            bitmapPreview=BitmapUtil.decodeFileH(fileSrc, maxHeight, this);
		            ivFoto.setImageBitmap(bitmapPreview);
		    }
	        break;
	    } 
	}
	

}
