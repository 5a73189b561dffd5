package com.pelnevex.gwptrial.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Rappresenta le statistiche associate ad una scheda, con un attributo peso,
 * che rappresenta il peso totale utilizzato, e un tempo che rappresenta il
 * tempo trascorso in palestra.
 * 
 * Relazioni:
 * La classe StatisticheScheda: vede una sola istanza di Scheda
 * 
 */

@DatabaseTable(tableName = "statisticheScheda")
public class StatisticheScheda {

	/**
	 * The key is not generated, so it must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String statisticheSchedaId;

	/**
	 * Scheda reads these rows through this column, so a row with no Scheda never appears in
	 * statisticheSchedaCollection.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Scheda scheda;

	@DatabaseField
	private float peso;

	@DatabaseField
	private long tempo;

	/**
	 * Stored as milliseconds. Scheda lists its statistics in ascending order of this value.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date dataCreazione;

	/**
	 * Costruttore vuoto richiesto per l'utilizzo di ORMlite
	 */
	public StatisticheScheda(){

	}

	public float getPeso() {
		return peso;
	}

	public void setPeso(float peso) {
		this.peso = peso;
	}

	public Date getDataCreazione() {
		return dataCreazione;
	}

	public void setDataCreazione(Date dataCreazione) {
		this.dataCreazione = dataCreazione;
	}

	public Scheda getScheda() {
		return scheda;
	}

	public void setScheda(Scheda scheda) {
		this.scheda = scheda;
	}

	public long getTempo() {
		return tempo;
	}

	public void setTempo(long tempo) {
		this.tempo = tempo;
	}

	public String getStatisticheSchedaId() {
		return statisticheSchedaId;
	}

	public void setStatisticheSchedaId(String statisticheSchedaId) {
		this.statisticheSchedaId = statisticheSchedaId;
	}

}
