package com.pelnevex.gwptrial.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Rappresenta una serie di un esercizio, utilizzata per contare le ripetizioni
 * e valutare il peso utilizzato.
 * Una serie è caratterizzata da un peso, da una data di creazione e dal numero di ripetizioni.
 * Ad un esercizio possono essere associate diverse serie.
 * 
 * Relazioni:
 * Ogni Serie appartiene ad un Esercizio.
 * 
 */

@DatabaseTable(tableName = "serie")
public class Serie {

	/**
	 * The key is not generated, so it must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String serieId;

	/**
	 * This is a primitive, so an unset weight is stored as 0.
	 */
	@DatabaseField
	private float peso;

	@DatabaseField
	private int ripetizioni;

	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date dataCreazione;

	/**
	 * Only the Esercizio id is stored. Esercizio reads its Serie through this column, so a Serie
	 * with no Esercizio never appears in any serieCollection.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Esercizio esercizio;

	/**
	 * Costruttore vuoto richiesto per l'utilizzo di ORMlite
	 */
	public Serie(){

	}

	public String getSerieId() {
		return serieId;
	}

	public void setSerieId(String serieId) {
		this.serieId = serieId;
	}

	public float getPeso() {
		return peso;
	}

	public void setPeso(float peso) {
		this.peso = peso;
	}

	public Esercizio getEsercizio() {
		return esercizio;
	}

	public void setEsercizio(Esercizio esercizio) {
		this.esercizio = esercizio;
	}

	public int getRipetizioni() {
		return ripetizioni;
	}

	public void setRipetizioni(int ripetizioni) {
		this.ripetizioni = ripetizioni;
	}

	public Date getDataCreazione() {
		return dataCreazione;
	}

	public void setDataCreazione(Date dataCreazione) {
		this.dataCreazione = dataCreazione;
	}

}
