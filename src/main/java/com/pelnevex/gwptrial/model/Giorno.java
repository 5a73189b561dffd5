package com.pelnevex.gwptrial.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Rappresenta un giorno di allenamento per la scheda associata.
 * E' caratterizzato da un valore. Ad ogni istanza di Giorno possono
 * essere associati diversi esercizi e cardio.
 * 
 * Relazioni:
 * La classe Giorno contiene una collezione di Esercizio e una di Cardio.
 * 
 */

@DatabaseTable(tableName = "giorno")
public class Giorno {
	
	/**
	 * The key is not generated, so it must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String giornoId;
	
	@DatabaseField
	private int valore;
	
	/**
	 * Only the Scheda id is stored. Loading a Giorno also queries its Scheda.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Scheda scheda;
	
	/**
	 * Sorted ascending by the dataCreazione column of Esercizio. Renaming that field there breaks
	 * this ordering.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = "dataCreazione")
	private ForeignCollection<Esercizio> esercizioCollecton;
	
	/**
	 * Lazy, so iterating reads the database and an unfinished iteration must close its iterator.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = "dataCreazione")
	private ForeignCollection<Cardio> cardioCollecton;
	
	/**
	 * Costruttore vuoto richiesto per l'utilizzo di ORMlite
	 */
	public Giorno(){
		
	}

	public String getGiornoId() {
		return giornoId;
	}

	public void setGiornoId(String giornoId) {
		this.giornoId = giornoId;
	}

	public int getValore() {
		return valore;
	}

	public void setValore(int valore) {
		this.valore = valore;
	}

	public Scheda getScheda() {
		return scheda;
	}

	public void setScheda(Scheda scheda) {
		this.scheda = scheda;
	}

	public ForeignCollection<Esercizio> getEsercizioCollecton() {
		return esercizioCollecton;
	}

	public void setEsercizioCollecton(
			ForeignCollection<Esercizio> esercizioCollecton) {
		this.esercizioCollecton = esercizioCollecton;
	}

	public ForeignCollection<Cardio> getCardioCollecton() {
		return cardioCollecton;
	}

	public void setCardioCollecton(ForeignCollection<Cardio> cardioCollecton) {
		this.cardioCollecton = cardioCollecton;
	}	


}
