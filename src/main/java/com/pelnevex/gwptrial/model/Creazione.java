package com.pelnevex.gwptrial.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Rappresenta una creazione, caratterizzata da una data di creazione
 * e da un flag che indica se è attiva.
 * 
 * Relazioni:
 * La classe Creazione estende GenericoEsercizio.
 * Creazione non vede nessun'altra classe.
 * 
 */
@DatabaseTable(tableName = "creazione")
public class Creazione extends GenericoEsercizio{
	
	/**
	 * The key is not generated, so creazioneId must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String creazioneId;

	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date dataCreazione;

	/**
	 * This is a primitive, so an instance never given setActive(true) is stored as false.
	 */
	@DatabaseField
	private boolean active;

	/**
	 * Costruttore vuoto richiesto per l'utilizzo di ORMlite
	 */
	public Creazione(){
		
	}

	public Date getDataCreazione() {
		return dataCreazione;
	}

	public void setDataCreazione(Date dataCreazione) {
		this.dataCreazione = dataCreazione;
	}

	public String getCreazioneId() {
		return creazioneId;
	}

	public void setCreazioneId(String creazioneId) {
		this.creazioneId = creazioneId;
	}


	public boolean isActive() {
		return active;
	}


	public void setActive(boolean active) {
		this.active = active;
	}
	
}
