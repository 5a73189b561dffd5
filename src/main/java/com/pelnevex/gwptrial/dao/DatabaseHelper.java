/*
 * Opens the app's SQLite database through OrmLite, creating the eight entity tables and one active
 * Creazione row on first creation, and dropping and rebuilding them all on a version change.
 * Per-entity DAOs are created lazily and cached in fields. The save methods give new objects a
 * generated 5-character id and insert them, or update them when the id is already set; the delete
 * methods walk child collections by hand so children are removed before their parent. attivaScheda
 * keeps a single scheda flagged active, and salvaEsercizio writes an exercise with its series
 * inside one transaction.
 */
package com.pelnevex.gwptrial.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.model.Creazione;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.model.Serie;
import com.pelnevex.gwptrial.model.StatisticheEsercizio;
import com.pelnevex.gwptrial.model.StatisticheScheda;
import com.pelnevex.gwptrial.util.StringGenerator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Database helper to handle database creation and version management.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Each entity has a checked Dao and a RuntimeExceptionDao field; both stay null until their
	 * getter first runs and are then reused.
	 */
	private Dao<Scheda, String> schedaDao = null;
	private RuntimeExceptionDao<Scheda, String> schedaRuntimeDao = null;

	private Dao<Esercizio, String> esercizioDao = null;
	private RuntimeExceptionDao<Esercizio, String> esercizioRuntimeDao = null;
	
	private Dao<Cardio, String> cardioDao = null;
	private RuntimeExceptionDao<Cardio, String> cardioRuntimeDao = null;

	private Dao<Serie, String> serieDao = null;
	private RuntimeExceptionDao<Serie, String> serieRuntimeDao = null;

	private Dao<Giorno, String> giornoDao = null;
	private RuntimeExceptionDao<Giorno, String> giornoRuntimeDao = null;

	private Dao<StatisticheScheda, String> statisticheSchedaDao = null;
	private RuntimeExceptionDao<StatisticheScheda, String> statisticheSchedaRuntimeDao = null;

	private Dao<StatisticheEsercizio, String> statisticheEsercizioDao = null;
	private RuntimeExceptionDao<StatisticheEsercizio, String> statisticheEsercizioRuntimeDao = null;

	private Dao<Creazione, String> creazioneDao = null;
	private RuntimeExceptionDao<Creazione, String> creazioneRuntimeDao = null;

	private static final String DATABASE_NAME = "gwl.db";
	/**
	 * Raising this number makes onUpgrade run, which drops every table and its data.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		// The last argument is a raw resource holding OrmLite table configuration, which OrmLite
		// reads instead of inspecting annotations.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try
		{
			TableUtils.createTable(connectionSource, Scheda.class);
			TableUtils.createTable(connectionSource, Giorno.class);
			TableUtils.createTable(connectionSource, Esercizio.class);
			TableUtils.createTable(connectionSource, Cardio.class);
			TableUtils.createTable(connectionSource, Serie.class);
			TableUtils.createTable(connectionSource, StatisticheScheda.class);
			TableUtils.createTable(connectionSource, StatisticheEsercizio.class);
			TableUtils.createTable(connectionSource, Creazione.class);
			
			// Seeds exactly one active Creazione row each time the tables are created, including
			// after an upgrade rebuild.
			Creazione creazione = new Creazione();
			creazione.setActive(true);
			salvaCreazione(creazione);
			
		} catch (SQLException e) {
			// onCreate cannot throw checked exceptions, so table creation failures surface as
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag makes each drop ignore errors, so a missing table does not stop the
			// rest; all stored rows are lost before onCreate rebuilds.
			TableUtils.dropTable(connectionSource, Scheda.class, true);
			TableUtils.dropTable(connectionSource, Giorno.class, true);
			TableUtils.dropTable(connectionSource, Esercizio.class, true);
			TableUtils.dropTable(connectionSource, Cardio.class, true);
			TableUtils.dropTable(connectionSource, Serie.class, true);
			TableUtils.dropTable(connectionSource, StatisticheScheda.class, true);
			TableUtils.dropTable(connectionSource, StatisticheEsercizio.class, true);
			TableUtils.dropTable(connectionSource, Creazione.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private Dao<Scheda, String> getSchedaDao() throws SQLException {
		if (schedaDao == null) {
			schedaDao = getDao(Scheda.class);
		}
		return schedaDao;
	}

	/**
	 * getRuntimeExceptionDao turns SQLExceptions into unchecked exceptions; every public getter
	 * below follows this same lazy caching.
	 */
	public RuntimeExceptionDao<Scheda, String> getSchedaDataDao() {
		if (schedaRuntimeDao == null) {
			schedaRuntimeDao = getRuntimeExceptionDao(Scheda.class);
		}
		return schedaRuntimeDao;
	}
	
	private Dao<Esercizio, String> getEsercizioDao() throws SQLException {
		if (esercizioDao == null) {
			esercizioDao = getDao(Esercizio.class);
		}
		return esercizioDao;
	}

	public RuntimeExceptionDao<Esercizio, String> getEsercizioDataDao() {
		if (esercizioRuntimeDao == null) {
			esercizioRuntimeDao = getRuntimeExceptionDao(Esercizio.class);
		}
		return esercizioRuntimeDao;
	}
	
	private Dao<Cardio, String> getCardioDao() throws SQLException {
		if (cardioDao == null) {
			cardioDao = getDao(Cardio.class);
		}
		return cardioDao;
	}

	public RuntimeExceptionDao<Cardio, String> getCardioDataDao() {
		if (cardioRuntimeDao == null) {
			cardioRuntimeDao = getRuntimeExceptionDao(Cardio.class);
		}
		return cardioRuntimeDao;
	}

	private Dao<Serie, String> getSerieDao() throws SQLException {
		if (serieDao == null) {
			serieDao = getDao(Serie.class);
		}
		return serieDao;
	}

	public RuntimeExceptionDao<Serie, String> getSerieDataDao() {
		if (serieRuntimeDao == null) {
			serieRuntimeDao = getRuntimeExceptionDao(Serie.class);
		}
		return serieRuntimeDao;
	}

	private Dao<Giorno, String> getGiornoDao() throws SQLException {
		if (giornoDao == null) {
			giornoDao = getDao(Giorno.class);
		}
		return giornoDao;
	}

	public RuntimeExceptionDao<Giorno, String> getGiornoDataDao() {
		if (giornoRuntimeDao == null) {
			giornoRuntimeDao = getRuntimeExceptionDao(Giorno.class);
		}
		return giornoRuntimeDao;
	}

	private Dao<StatisticheScheda, String> getStatisticheSchedaDao() throws SQLException {
		if (statisticheSchedaDao == null) {
			statisticheSchedaDao = getDao(StatisticheScheda.class);
		}
		return statisticheSchedaDao;
	}

	public RuntimeExceptionDao<StatisticheScheda, String> getStatisticheSchedaDataDao() {
		if (statisticheSchedaRuntimeDao == null) {
			statisticheSchedaRuntimeDao = getRuntimeExceptionDao(StatisticheScheda.class);
		}
		return statisticheSchedaRuntimeDao;
	}

	private Dao<StatisticheEsercizio, String> getStatisticheEsercizioDao() throws SQLException {
		if (statisticheEsercizioDao == null) {
			statisticheEsercizioDao = getDao(StatisticheEsercizio.class);
		}
		return statisticheEsercizioDao;
	}

	public RuntimeExceptionDao<StatisticheEsercizio, String> getStatisticheEsercizioDataDao() {
		if (statisticheEsercizioRuntimeDao == null) {
			statisticheEsercizioRuntimeDao = getRuntimeExceptionDao(StatisticheEsercizio.class);
		}
		return statisticheEsercizioRuntimeDao;
	}
	
	private Dao<Creazione, String> getCreazioneDao() throws SQLException {
		if (creazioneDao == null) {
			creazioneDao = getDao(Creazione.class);
		}
		return creazioneDao;
	}

	public RuntimeExceptionDao<Creazione, String> getCreazioneDataDao() {
		if (creazioneRuntimeDao == null) {
			creazioneRuntimeDao = getRuntimeExceptionDao(Creazione.class);
		}
		return creazioneRuntimeDao;
	}

	@Override
	public void close() {
		super.close();
		schedaRuntimeDao = null;
	}

	/**
	 * Always inserts, with a fresh id and the current date, whatever id the object held.
	 */
	private void salvaCreazione(Creazione creazione) {
		creazione.setCreazioneId(StringGenerator.generateString(5));
		creazione.setDataCreazione(new Date());
		getCreazioneDataDao().create(creazione);
	}
	
	/**
	 * A null id marks a new scheda: it gets an id and creation date, is inserted, and is then made
	 * the only active one; an existing id only updates, leaving active flags as they are.
	 */
	public void salvaScheda(Scheda scheda) {
		if (scheda.getSchedaId() == null) {
			scheda.setSchedaId(StringGenerator.generateString(5));
			scheda.setDataCreazione(new Date());
			getSchedaDataDao().create(scheda);
			attivaScheda(scheda);
		} else {
			getSchedaDataDao().update(scheda);
		}
	}

	/**
	 * Same insert-or-update rule as salvaScheda, but a Giorno gets no creation date.
	 */
	public void salvaGiorno(Giorno giorno) {
		if (giorno.getGiornoId() == null) {
			giorno.setGiornoId(StringGenerator.generateString(5));
			getGiornoDataDao().create(giorno);
		} else {
			getGiornoDataDao().update(giorno);
		}
	}
	
	/**
	 * Always inserts under a new id, so saving the same object twice yields two rows.
	 */
	public void salvaStatisticheScheda(StatisticheScheda statisticheScheda) {
		statisticheScheda.setStatisticheSchedaId(StringGenerator.generateString(5));
		statisticheScheda.setDataCreazione(new Date());
		getStatisticheSchedaDataDao().create(statisticheScheda);
	}

	public void salvaStatisticheEsercizio(StatisticheEsercizio statisticheEsercizio) {
		statisticheEsercizio.setStatisticheEsercizioId(StringGenerator.generateString(5));
		statisticheEsercizio.setDataCreazione(new Date());
		getStatisticheEsercizioDataDao().create(statisticheEsercizio);
	}

	/**
	 * Carry salvaEsercizio's arguments into its anonymous Callables; they keep pointing at the
	 * last saved exercise after the call returns.
	 */
	private Esercizio esercizioTr;
	private List<Serie> serieListTr;

	public void salvaEsercizio(Esercizio esercizio, List<Serie> serieList) throws SQLException {
		if (esercizio.getEsercizioId() == null) {
			// The id is set before the transaction. If the transaction throws, the id is cleared
			// again, so calling again still inserts.
			esercizio.setEsercizioId(StringGenerator.generateString(5));
			
			esercizioTr = esercizio;
			serieListTr = serieList;
			try {
				// The exercise and all its series are inserted in one transaction, so a failed
				// serie insert rolls back the exercise too.
				getTransactionManager().callInTransaction(
					new Callable<Void>() {
						public Void call() throws Exception {		
							esercizioTr.setDataCreazione(new Date());
							getEsercizioDataDao().create(esercizioTr);
							// Each serie gets the back-reference, a new id and a date; an empty
							// list inserts only the exercise.
							for (Serie serie : serieListTr) {
								serie.setEsercizio(esercizioTr);
								serie.setSerieId(StringGenerator.generateString(5));
								serie.setDataCreazione(new Date());
								getSerieDataDao().create(serie);
							}
							return null;
						}
					});
			} catch (SQLException e) {
				esercizio.setEsercizioId(null);
				throw e;
			}
		} else {
			// Update path: replaces the exercise's whole serie collection with the given list,
			// giving every serie a fresh id even if it was saved before, then updates the exercise
			// row, all in one transaction.
			esercizioTr = esercizio;
			serieListTr = serieList;
			getTransactionManager().callInTransaction(
					new Callable<Void>() {
						public Void call() throws Exception {	
							// copy first to avoid a ConcurrentModificationException while removing
							Collection<Serie> serieCollection = new ArrayList<Serie>();
							for(Serie ese:esercizioTr.getSerieCollection())
								serieCollection.add(ese);
							esercizioTr.getSerieCollection().removeAll(serieCollection);
							for (Serie serie : serieListTr) {
								serie.setEsercizio(esercizioTr);
								serie.setSerieId(StringGenerator.generateString(5));
								serie.setDataCreazione(new Date());
								esercizioTr.getSerieCollection().add(serie);
							}
							// Runs after the collection is rebuilt so the exercise row is written
							// last within the transaction.
							getEsercizioDataDao().update(esercizioTr);
							return null;
						}
					});
		}
	}
	
	public void salvaCardio(Cardio cardio) {
		if (cardio.getCardioId() == null) {
			cardio.setCardioId(StringGenerator.generateString(5));
			cardio.setDataCreazione(new Date());
			getCardioDataDao().create(cardio);
		} else {
			getCardioDataDao().update(cardio);
		}
	}

	/**
	 * Deletes series and exercise statistics before the exercise itself; no transaction wraps
	 * these steps, so an exception midway keeps the deletes already done.
	 */
	public void eliminaEsercizio(Esercizio esercizio) {
		for (Serie serie : esercizio.getSerieCollection()) {
			getSerieDataDao().delete(serie);
		}
		for (StatisticheEsercizio statisticheEsercizio : esercizio
				.getStatisticheEsercizioCollection()) {
			eliminaStatisticheEsercizio(statisticheEsercizio);
		}
		getEsercizioDataDao().delete(esercizio);
	}
	
	public void eliminaCardio(Cardio cardio) {
		getCardioDataDao().delete(cardio);
	}

	/**
	 * Cascades through eliminaEsercizio for each exercise (with its series and statistics) and
	 * each cardio before deleting the day.
	 */
	public void eliminaGiorno(Giorno giorno) {
		for (Esercizio esercizio : giorno.getEsercizioCollecton()) {
			eliminaEsercizio(esercizio);
		}
		for (Cardio cardio : giorno.getCardioCollecton()) {
			eliminaCardio(cardio);
		}
		getGiornoDataDao().delete(giorno);
	}

	public void eliminaStatisticheScheda(StatisticheScheda statisticheScheda) {
		getStatisticheSchedaDataDao().delete(statisticheScheda);
	}

	public void eliminaStatisticheEsercizio(StatisticheEsercizio statisticheEsercizio) {
		getStatisticheEsercizioDataDao().delete(statisticheEsercizio);
	}

	/**
	 * Removes only statistics, both per exercise across all days and per scheda, leaving days,
	 * exercises and series in place.
	 */
	public void eliminaStatistiche(Scheda scheda) {
		for (Giorno giorno : scheda.getGiornoCollecton()) {
			for (Esercizio esercizio : giorno.getEsercizioCollecton()) {
				for (StatisticheEsercizio statisticheEsercizio : esercizio
						.getStatisticheEsercizioCollection()) {
					eliminaStatisticheEsercizio(statisticheEsercizio);
				}
			}
		}
		for (StatisticheScheda statisticheScheda : scheda.getStatisticheSchedaCollection()) {
			eliminaStatisticheScheda(statisticheScheda);
		}
	}

	/**
	 * Full cascade: every day with its contents, then the scheda's statistics, then the scheda
	 * row.
	 */
	public void eliminaScheda(Scheda scheda) {
		for (Giorno giorno : scheda.getGiornoCollecton()) {
			eliminaGiorno(giorno);
		}
		for (StatisticheScheda statisticheScheda : scheda.getStatisticheSchedaCollection()) {
			eliminaStatisticheScheda(statisticheScheda);
		}
		getSchedaDataDao().delete(scheda);
	}

	/**
	 * Deactivates every active scheda and makes the given one the active scheda.
	 */
	public void attivaScheda(Scheda scheda) {
		// Fetches all rows flagged active, clears each, then flags the given one; if it was
		// already active it is cleared and set again, so it ends active either way.
		QueryBuilder<Scheda, String> schedaQB = getSchedaDataDao().queryBuilder();

		List<Scheda> schedeS = null;
		try {
			// The string must match the column name of the scheda active flag.
			schedaQB.where().eq("active", true);
			
			schedeS = getSchedaDataDao().query(schedaQB.prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
		for (Scheda schedaS : schedeS) {
			schedaS.setActive(false);
			getSchedaDataDao().update(schedaS);
		}
		scheda.setActive(true);
		getSchedaDataDao().update(scheda);
	}

	/**
	 * Returns the first active scheda, or null when none is active or the query throws, since the
	 * SQLException is swallowed.
	 */
	public Scheda getSchedaAttiva() {
		Scheda scheda = null;
		QueryBuilder<Scheda, String> schedaQB = getSchedaDataDao().queryBuilder();
		try {
			schedaQB.where().eq("active", true);
			
			scheda = getSchedaDataDao().queryForFirst(schedaQB.prepare());
		} catch (SQLException e) {
		}
		return scheda;
	}

	private TransactionManager transactionManager;

	/**
	 * Created once over this helper's connection source and shared by both transactional paths of
	 * salvaEsercizio.
	 */
	public TransactionManager getTransactionManager() {
		if (transactionManager == null) {
			transactionManager = new TransactionManager(getConnectionSource());
		}
		return transactionManager;
	}
}
