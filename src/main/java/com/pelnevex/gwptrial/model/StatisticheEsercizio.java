package com.pelnevex.gwptrial.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 
 * Rappresenta le statistiche associate ad un esercizio: il peso massimo,
 * la data di creazione e l'Esercizio associato.
 * 
 * Relazioni:
 * La classe StatisticheEsercizio: vede una sola istanza di Esercizio
 * 
 */

@DatabaseTable(tableName = "statisticheEsercizio")
public class StatisticheEsercizio {

	/**
	 * The key is not generated, so it must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String statisticheEsercizioId;

	@DatabaseField
	private float maxPeso;

	/**
	 * Stored as milliseconds. This is the column Esercizio sorts its statistics by.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date dataCreazione;


	/**
	 * Esercizio finds these rows through this column, so a row with no Esercizio never appears in
	 * statisticheEsercizioCollection.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Esercizio esercizio;

	/**
	 * Costruttore vuoto richiesto per l'utilizzo di ORMlite
	 */
	public StatisticheEsercizio(){

	}

	public String getStatisticheEsercizioId() {
		return statisticheEsercizioId;
	}

	public void setStatisticheEsercizioId(String statisticheEsercizioId) {
		this.statisticheEsercizioId = statisticheEsercizioId;
	}

	public float getMaxPeso() {
		return maxPeso;
	}

	public void setMaxPeso(float maxPeso) {
		this.maxPeso = maxPeso;
	}

	public Date getDataCreazione() {
		return dataCreazione;
	}

	public void setDataCreazione(Date dataCreazione) {
		this.dataCreazione = dataCreazione;
	}

	public Esercizio getEsercizio() {
		return esercizio;
	}

	public void setEsercizio(Esercizio esercizio) {
		this.esercizio = esercizio;
	}

}
