package com.pelnevex.gwptrial.model;

/**
 * Superclasse comune di Cardio, Esercizio e Creazione.
 * 
 * Permette di tenere cardio ed esercizi di un giorno in un'unica lista
 * durante l'allenamento. Non ha campi propri.
 * 
 */
public abstract class GenericoEsercizio {

}
