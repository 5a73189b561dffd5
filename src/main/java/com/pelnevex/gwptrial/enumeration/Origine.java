package com.pelnevex.gwptrial.enumeration;

/**
 * Enumeration per identificare l'origine della richiesta per l'Intent 
 * Evita l'inserimento di stringhe "a mano", uniforma il procedimento.
 */
public enum Origine {
	/**
	 * Read back with Origine.valueOf on the string extra "origine", so renaming a constant breaks
	 * callers that pass the old name.
	 */
	ELENCO_SCHEDE,
	NUOVA_SCHEDA,
	ELENCO_ESERCIZI,	// Elenco dell'esercizi partendo da un giorno di una scheda
	ELENCO_ESERCIZIO_MENU, // Elenco dell'esercizio partendo dal menu laterale
	NUOVO_ESERCIZIO,
	ELENCO_CARDIO,		// Elenco dei cardio partendo da un giorno di una scheda
	ELENCO_CARDIO_MENU, // Elenco dei cardio partendo dal menu laterale
	NUOVO_CARDIO,
	ALLENAMENTO
	
}
