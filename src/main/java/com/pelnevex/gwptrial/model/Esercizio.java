package com.pelnevex.gwptrial.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Rappresenta un esercizio, caratterizzato da una descrizione, un nome,
 * un'immagine (che mostra come si svolge l'esercio), una data di creazione e
 * una pausa. Ad ogni esercizio è attribuito un giorno. Inoltre ogni esercizio
 * vede le proprie serie e le proprie statistiche.
 * 
 * Relazioni:
 * La classe Esercizio estende GenericoEsercizio.
 * Esercizio contiene una collezione di Serie e una di StatisticheEsercizio.
 * La classe Giorno contiene una collezione di Esercizio.
 * 
 */
@DatabaseTable(tableName = "esercizio")
public class Esercizio extends GenericoEsercizio{
	
	/**
	 * The key is not generated, so esercizioId must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String esercizioId;

	@DatabaseField(canBeNull = false)
	private String nome;

	@DatabaseField
	private String descrizione;

	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date dataCreazione;

	@DatabaseField
	private int pausa;
	
	@DatabaseField
	private String immagineURI;

	/**
	 * Eager, so the Serie rows are read with every Esercizio query. No order column is given, so
	 * their order is not fixed.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<Serie> serieCollection;

	/**
	 * Lazy, so each iteration reads the database and an unfinished iteration must close its
	 * iterator. Rows are sorted by the child column named dataCreazione.
	 */
	@ForeignCollectionField(eager = false, orderColumnName = "dataCreazione")
	private ForeignCollection<StatisticheEsercizio> statisticheEsercizioCollection;

	/**
	 * Only the Giorno id is stored, so the Giorno must be saved on its own.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Giorno giorno;

	/**
	 * Costruttore vuoto richiesto per l'utilizzo di ORMlite
	 */
	public Esercizio(){

	}

	public String getEsercizioId() {
		return esercizioId;
	}

	public void setEsercizioId(String esercizioId) {
		this.esercizioId = esercizioId;
	}

	public int getPausa() {
		return pausa;
	}

	public void setPausa(int pausa) {
		this.pausa = pausa;
	}

	/**
	 * This is null on an instance built with new until the instance is read through a DAO.
	 */
	public ForeignCollection<Serie> getSerieCollection() {
		return serieCollection;
	}


	public void setSerieCollection(ForeignCollection<Serie> serieCollection) {
		this.serieCollection = serieCollection;
	}


	public String getDescrizione() {
		return descrizione;
	}


	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getImmagineURI() {
		return immagineURI;
	}


	public void setImmagineURI(String immagineURI) {
		this.immagineURI = immagineURI;
	}

	public Date getDataCreazione() {
		return dataCreazione;
	}


	public void setDataCreazione(Date dataCreazione) {
		this.dataCreazione = dataCreazione;
	}

	public Giorno getGiorno() {
		return giorno;
	}


	public void setGiorno(Giorno giorno) {
		this.giorno = giorno;
	}

	public ForeignCollection<StatisticheEsercizio> getStatisticheEsercizioCollection() {
		return statisticheEsercizioCollection;
	}

	public void setStatisticheEsercizioCollection(
			ForeignCollection<StatisticheEsercizio> statisticheEsercizioCollection) {
		this.statisticheEsercizioCollection = statisticheEsercizioCollection;
	}
	
}
