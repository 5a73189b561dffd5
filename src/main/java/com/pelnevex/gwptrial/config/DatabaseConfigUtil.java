/*
 * Standalone program, run with main rather than inside the app, that writes OrmLite's table
 * configuration file for the listed model classes.
 */
package com.pelnevex.gwptrial.config;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.model.Creazione;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.model.Serie;
import com.pelnevex.gwptrial.model.StatisticheEsercizio;
import com.pelnevex.gwptrial.model.StatisticheScheda;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
	
	/**
	 * Every persisted model belongs in this list; a class left out gets no entry in the generated
	 * file.
	 */
	private static final Class<?>[] classes = new Class[] {
		Cardio.class,
		Esercizio.class,
		Scheda.class,
		Serie.class,
		Giorno.class,
		StatisticheScheda.class,
		StatisticheEsercizio.class,
		Creazione.class
	};

	public static void main(String[] args) throws Exception {
		writeConfigFile("ormlite_config.txt", classes);
	}
}
