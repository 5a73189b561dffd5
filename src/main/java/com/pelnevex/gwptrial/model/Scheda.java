package com.pelnevex.gwptrial.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Rappresenta una scheda, ovvero l'insieme di giorni di allenamento, una scheda è 
 * caratterizzata da un nome, una data di creazione, un ImmagineURI e da una descrizione.
 * Vede inoltre un insieme di giorni. Ad ogni scheda può essere associato più di 
 * una statistichescheda, ovvero consultare dei dati più specifici sullo sviluppo 
 * dell'allenamento in questione.
 * 
 * Relazioni:
 * La classe Scheda contiene una collezione di Giorno e di StatisticheScheda.
 * 
 */
@DatabaseTable(tableName = "scheda")
public class Scheda {
	
	/**
	 * The key is not generated, so schedaId must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String schedaId;
	
	/**
	 * An insert with a null nome fails.
	 */
	@DatabaseField(canBeNull = false)
	private String nome;
	
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date dataCreazione;
	
	@DatabaseField
	private String immagineURI;
	
	@DatabaseField
	private String descrizione;
	
	/**
	 * Days come back ordered by Giorno.valore, so valore sets the day sequence within a scheda.
	 * This name must match that column.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = "valore")
	private ForeignCollection<Giorno> giornoCollecton;

	/**
	 * This is a primitive, so an unset flag is stored as false.
	 */
	@DatabaseField
	private boolean active;

	/**
	 * Sorted ascending by the millisecond dataCreazione, so the oldest statistics come first.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = "dataCreazione")
	private ForeignCollection<StatisticheScheda> statisticheSchedaCollection;

	/**
	 * Costruttore vuoto richiesto per l'utilizzo di ORMlite
	 */
	public Scheda(){

	}

	public String getSchedaId() {
		return schedaId;
	}

	public void setSchedaId(String schedaId) {
		this.schedaId = schedaId;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Date getDataCreazione() {
		return dataCreazione;
	}

	public void setDataCreazione(Date dataCreazione) {
		this.dataCreazione = dataCreazione;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public String getImmagineURI() {
		return immagineURI;
	}

	public void setImmagineURI(String immagineURI) {
		this.immagineURI = immagineURI;
	}

	/**
	 * This is null on an instance built with new until the instance is read through a DAO.
	 */
	public ForeignCollection<Giorno> getGiornoCollecton() {
		return giornoCollecton;
	}

	public void setGiornoCollecton(ForeignCollection<Giorno> giornoCollecton) {
		this.giornoCollecton = giornoCollecton;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ForeignCollection<StatisticheScheda> getStatisticheSchedaCollection() {
		return statisticheSchedaCollection;
	}

	public void setStatisticheSchedaCollection(
			ForeignCollection<StatisticheScheda> statisticheSchedaCollection) {
		this.statisticheSchedaCollection = statisticheSchedaCollection;
	}

}
