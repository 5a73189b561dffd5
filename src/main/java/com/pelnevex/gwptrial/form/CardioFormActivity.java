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
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.util.BitmapUtil;

/**
 * CRUD del Cardio
 */

public class CardioFormActivity extends OrmLiteBaseActivity<DatabaseHelper> implements View.OnClickListener{
	
	// Campi del form
	private EditText etNome;
	private EditText etDescrizione;
	private EditText etTempo;
	private ImageView ivFoto;
	private Button bSalva;
	
	private Cursor cursor;						// serve per la foto ritornata da galleria	
	private Cardio cardio;
	private Giorno giorno;
	private Bundle extras;
	
	private String errorMsg;
	private String fileSrc;				// src della foto (mantenuta in modo che venga memorizzata in object)
	private float maxHeight=200;	// altezza della bitmap. La larghezza viene adattata

	private Origine origine;		// Origine della chiamata all'activity. Simula passaggio di parametri all'interno di intent
	
	private Bitmap bitmapPreview;		// Bitmap della foto
	
	/**
	 * Request code for the gallery pick, matched in onActivityResult. It must stay a compile-time
	 * constant to work as a case label.
	 */
	final int intentId = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.cardio_form);
	    
	    // Recupero della View per le modifiche a runtime
	    etNome=(EditText)findViewById(R.id.etNome);
	    etDescrizione=(EditText)findViewById(R.id.etDescrizione);
	    etTempo=(EditText)findViewById(R.id.etTempo);
	    ivFoto=(ImageView)findViewById(R.id.ivFoto);
	    ivFoto.setOnClickListener(this);
	    
	    bSalva=(Button)findViewById(R.id.bSalva);
	    bSalva.setOnClickListener(this);
	   
	    // A giornoId is required. A missing id or an unknown day finishes the activity.
	    extras = getIntent().getExtras();
	    if (extras!=null){
	    	String giornoId = extras.getString("giornoId");
	    	if (giornoId != null){
	    	giorno= getHelper().getGiornoDataDao().queryForId(giornoId);
	    	if (giorno == null)
	    		finish();
	    	
	    	// Origine della chiamata, se presente all'interno dell'intent
	    	if (extras.getString("origine")!=null){
	    		// valueOf throws IllegalArgumentException if the string matches no Origine
	    		// constant.
	    		origine= Origine.valueOf(extras.getString("origine"));
	    	}
	    	
	    	// Ho avuto un passaggio di edit? no, allora nuovo cardio
	    	String cardioId = extras.getString("cardioId");
	    	if (cardioId != null){
	    		cardio = getHelper().getCardioDataDao().queryForId(cardioId);
	    	}
	    	
	    	// If cardioId is missing or matches no row, a fresh Cardio is used instead.
	    	if (cardio!=null){

	    		// carica form
	    		etNome.setText(cardio.getNome());
	    		// Concatenation turns the number into text. setText with an int would treat it as
	    		// a resource id.
	    		etTempo.setText(cardio.getTempo()+"");
	    		etDescrizione.setText(cardio.getDescrizione());

	    		// This local shadows the field, so onActivityResult does not recycle this preview.
	    		Bitmap bitmapPreview=BitmapUtil.decodeFileH(cardio.getImmagineURI(), maxHeight, this);
	    		if (bitmapPreview!=null){
	    			ivFoto.setImageBitmap(bitmapPreview);
	    			ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    		}

	    	}else{
	    		cardio= new Cardio();
	    	}
	    	
	    	}else
	    		finish();
	 
	    }
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		
		case R.id.ivFoto:
	        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	        photoPickerIntent.setType("image/*");
	        startActivityForResult(photoPickerIntent, intentId);         
	        break;
	        
		case R.id.bSalva:
			 if (validate()){
				 // The day is attached only at save time, after validate() has filled name, time
				 // and description.
				 cardio.setGiorno(giorno);
				 
				 try{ 
				 getHelper().salvaCardio(cardio);
				 
				 Toast.makeText(this, R.string.cardio_salvato, Toast.LENGTH_SHORT).show();
				 }catch(RuntimeException ex){
					 Toast.makeText(this, R.string.dbError, Toast.LENGTH_SHORT).show();

				 }
				 
				 // List and training origins close the form after the save attempt, even when the
				 // database call failed.
				 if (Origine.ELENCO_CARDIO.equals(origine)||(Origine.ELENCO_CARDIO_MENU.equals(origine)) || Origine.ALLENAMENTO.equals(origine)){
						finish();
					}
					
				 
				 // NUOVO_CARDIO clears the fields so another entry can be typed.
				 if (Origine.NUOVO_CARDIO.equals(origine)){
					 caricaForm();
				 }
				 
			 }else{
				 Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			 }
			 break;
		}
		
	}
	
    // Eseguo la validazione
    // Nome vuoto
    // Tempo validato con try...catch, deve essere maggiore di zero
	// cardio riempito con il set dei valori
    public boolean validate(){
    	// Returns at the first failure with errorMsg set. Fields checked before that have already
    	// been written to cardio.
    	errorMsg="";
    	
    	// Validazione Campo nome 
    	if (etNome.getText().toString().trim().equalsIgnoreCase("")){
    		errorMsg = getString(R.string.errore_nomeCampoVuoto);
    		return false;
    	}else{
		    			
    		cardio.setNome(etNome.getText().toString().trim());
	      }
    	
    	// Validazione campo Tempo
    	try{
    		// Empty or non-numeric text throws and gets the same message as a zero or negative
    		// value. For example, "0" and "" both give cardio_errore_tempo.
    		int tempo = Integer.parseInt(etTempo.getText().toString());
    		if (tempo > 0)
    			cardio.setTempo(tempo);
    		else{
    			errorMsg = getString(R.string.cardio_errore_tempo);
    			return false;
    		}
    	}catch(NumberFormatException e ){
    		errorMsg = getString(R.string.cardio_errore_tempo);
			return false;
    	}
    	
		// trim runs before the replacement, so trailing newlines are dropped rather than turned
		// into spaces. Inner newlines become single spaces.
		cardio.setDescrizione(etDescrizione.getText().toString().trim().replaceAll("\\n", " "));
    	
    	return true;
    	
}
    /**
     * Ricarica la form al salvataggio dell'elemento. Permettendo la creazione di più elementi
     */
    private void caricaForm(){
    	
    	// Replaces the cardio, so the next entry after a save is stored as a new object.
    	cardio = new Cardio();
    	
    	etNome.setText("");
    	etDescrizione.setText("");
    	etTempo.setText("");
    	ivFoto.setImageResource(R.drawable.camera);
    	
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent intent) {
		
	    super.onActivityResult(requestCode, resultcode, intent);
	    switch(requestCode) { 
	    
	    case intentId:
	        if(intent != null){      
		            // The picked URI is resolved to a file path through the DATA column, and
		            // decodeFileH loads from that path.
		            cursor = getContentResolver().query(intent.getData(), null, null, null, null);
		            cursor.moveToFirst();
		            
		            int idx =cursor.getColumnIndex(ImageColumns.DATA);
		            fileSrc = cursor.getString(idx);
		            cursor.close();
		            cardio.setImmagineURI(fileSrc);
		            
		            // Releases the previous gallery preview before it is replaced.
		            if (bitmapPreview != null)
						bitmapPreview.recycle();
		            
		            bitmapPreview=BitmapUtil.decodeFileH(fileSrc, maxHeight, this);
		            ivFoto.setImageBitmap(bitmapPreview);
		    }
	        break;
	    } 
	}

}
