package com.pelnevex.gwptrial.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Rappresenta un allenamento di cardiofitness.
 * 
 * Un cardio è caratterizzato da un nome, una descrizione, 
 * un'immagine (che mostra come si svolge l'esercio), un tempo.
 * 
 * Relazioni:
 * Ogni Cardio è associato ad un Giorno.
 * La classe Giorno contiene una collezione di Cardio.
 * 
 */
@DatabaseTable(tableName = "cardio")
public class Cardio extends GenericoEsercizio{
	
	/**
	 * The key is not generated, so cardioId must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String cardioId; 
	
	/**
	 * An insert with a null nome fails on this NOT NULL column.
	 */
	@DatabaseField(canBeNull = false, width=20)
	private String nome;
	
	@DatabaseField
	private String immagineURI;
	
	@DatabaseField
	private int tempo;
	
	/**
	 * Stored as milliseconds. Giorno sorts its cardio by this column in ascending order.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date dataCreazione;

	/**
	 * Only the Giorno id is stored. Loading a Cardio also queries its Giorno, but saving a Cardio
	 * never saves the Giorno.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Giorno giorno;
	
	@DatabaseField(width=255)
	private String descrizione;
	
	/**
	 * Costruttore vuoto richiesto per l'utilizzo di ORMlite
	 */
	public Cardio(){
		
	}


	public String getCardioId() {
		return cardioId;
	}


	public void setCardioId(String cardioId) {
		this.cardioId = cardioId;
	}


	public String getNome() {
		return nome;
	}


	public void setNome(String nome) {
		this.nome = nome;
	}


	public String getDescrizione() {
		return descrizione;
	}


	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}


	public int getTempo() {
		return tempo;
	}


	public void setTempo(int tempo) {
		this.tempo = tempo;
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
}
