package com.pelnevex.gwptrial.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.model.StatisticheScheda;
import com.pelnevex.gwptrial.util.TimeFormat;

/**
 * CRUD di un'allenamento
 */
public class FinishFormActivity extends OrmLiteBaseActivity<DatabaseHelper> implements View.OnClickListener{

	private StatisticheScheda statisticheScheda;
	private Scheda scheda;
	private long tempo;
	private String errorMsg;
	
	private EditText etPeso;
	private Float pesoIniziale;
	private Button bSalva;
	private TextView tvTempoAllenamento;

	private Bundle extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.finish_form);

	    // Utilizzo il parametro della scheda per mantenere validita' dell'oggetto
	    extras = getIntent().getExtras();
	    if (extras!=null){
	    	// Senza una scheda valida l'activity viene chiusa
	    	String schedaId = extras.getString("schedaId");
	    	if (schedaId != null){
	    	scheda= getHelper().getSchedaDataDao().queryForId(schedaId);
	    	if (scheda == null){
	    		finish();
	    		return;
	    	}
	    	
	    	try{
	    	// tempo arrives as a string extra. A missing or non-numeric value throws
	    	// NumberFormatException, which finishes the form.
	    	tempo=Long.parseLong(extras.getString("tempo"));
	    	
	    	statisticheScheda= new StatisticheScheda();
	    
		    // Recupero della View per le modifiche a runtime
		    etPeso=(EditText)findViewById(R.id.etPeso);
		    tvTempoAllenamento=(TextView)findViewById(R.id.tvTempoAllenamento);
		    tvTempoAllenamento.setText(TimeFormat.formatTime(tempo));
		    
		    bSalva=(Button)findViewById(R.id.bSalva);
		    bSalva.setOnClickListener(this);
		    
		    // Se ho dei dati precedenti allora popolo il sistema al precedente
		    if (scheda.getStatisticheSchedaCollection().size() > 0){
		    	
		    	// The last element in the collection's iteration order gives the previous weight.
		    	// With no earlier statistics, the field shows 0 and pesoIniziale stays null.
		    	pesoIniziale = ((StatisticheScheda)(scheda.getStatisticheSchedaCollection().toArray()[scheda.getStatisticheSchedaCollection().size()-1])).getPeso();
		    	etPeso.setText(pesoIniziale.toString());
		    }
		    else{
		    	etPeso.setText("0");
		    }
	    	}catch(NumberFormatException ex){
	    		finish();
	    	}
	    	}else
	    		finish();
	    }
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()){

		case R.id.bSalva:
			 if (validate()){
				 
				 try{ 
				getHelper().salvaStatisticheScheda(statisticheScheda);
				 
				 Toast.makeText(this, R.string.finish_salvato, Toast.LENGTH_SHORT).show();
				 }catch(RuntimeException ex){
					 Toast.makeText(this, R.string.dbError, Toast.LENGTH_SHORT).show();

				 }
				 // The form closes after the attempt whether or not the save succeeded.
				 finish();
			 }else{
				 Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			 }
			 break;
		}
		
	}
	
	/**
	 * Validazione dei dati del peso.
	 * Se &egrave; vuoto, allora gli do' il peso precedente (0 al primo allenamento); se &egrave; negativo o non numerico segnala errore.
	 * @return true se i dati sono validi
	 */
    public boolean validate(){
    	errorMsg="";
    	
    	// Controllo se e' vuoto. Se lo e' gli assegno peso precedente
    	statisticheScheda.setScheda(scheda);
    	statisticheScheda.setTempo(tempo);
    	
    	// An empty field takes pesoIniziale, or 0 when the scheda had no earlier statistics and
    	// pesoIniziale is null.
    	if (etPeso.getText().toString().trim().isEmpty()){
    		statisticheScheda.setPeso(pesoIniziale != null ? pesoIniziale : 0);
    	}
    	
    	// Controllo se il numero e' nella casistica corretta
    	else{
	    	try{
	    		Float peso = Float.parseFloat(etPeso.getText().toString());
				// Zero passes, and only negative values are rejected.
				if (peso.compareTo(new Float(0)) >= 0) {
					statisticheScheda.setPeso(peso);
				} else {
					errorMsg = getString(R.string.finish_errore_peso);
					return false;
				} 
    	
	    	}catch(NumberFormatException e ){
	    		errorMsg = getString(R.string.finish_errore_peso);
				return false;
	    	}
	    	
    	}

   return true;
}
    
}
