/*
 * Robolectric tests of the scheda screens: creating one through the form, listing, activating,
 * editing its number of days, deleting with its content, choosing a photo, and opening a day's
 * lists. compila types a whole scheda and saves it; EsercizioCardioTest reuses it. crea reads the
 * new scheda back by the schedaId of the intent that the form starts. valori reloads a scheda and
 * lists the numbers of its days, which is how added and removed days are checked.
 */
package com.pelnevex.gwptrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.model.StatisticheScheda;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4, 8 and 9: create, list, activate, edit, delete a scheda and browse its days. */
public class SchedaTest extends AppTestBase {

	private Activity schedaMenu() throws Exception {
		return click(launch(), R.id.bSchede);
	}

	/** Types a scheda into the form and saves it. */
	static void compila(Activity form, String nome, int giorni, String descrizione) {
		((EditText) form.findViewById(R.id.etNome)).setText(nome);
		((Spinner) form.findViewById(R.id.sNrGiorni)).setSelection(giorni - 1);
		((EditText) form.findViewById(R.id.etDescrizione)).setText(descrizione);
		// The spinner index is giorni − 1, so 3 days selects index 2; the save click follows
		// immediately.
		form.findViewById(R.id.bSalva).performClick();
	}

	/**
	 * The form starts the day list with the new scheda's schedaId, which is used to load it from
	 * the database.
	 */
	private Scheda crea(Activity menu, String nome, int giorni) throws Exception {
		Activity form = click(menu, R.id.bNuovaScheda);
		compila(form, nome, giorni, "");
		return db().getSchedaDataDao().queryForId(next(form).getStringExtra("schedaId"));
	}

	/**
	 * The refresh reloads the day collection before its numbers are read.
	 */
	private List<Integer> valori(Scheda scheda) {
		db().getSchedaDataDao().refresh(scheda);
		List<Integer> valori = new ArrayList<>();
		for (Giorno giorno : scheda.getGiornoCollecton())
			valori.add(giorno.getValore());
		return valori;
	}

	@Test
	public void newSchedaIsActiveWithItsDaysAndOpensTheDayList() throws Exception {
		Activity menu = schedaMenu();
		Activity form = click(menu, R.id.bNuovaScheda);

		// A name of only spaces counts as empty: nothing is stored and the form stays open.
		compila(form, "  ", 3, "");
		assertEquals(context().getString(R.string.errore_nomeCampoVuoto), ShadowToast.getTextOfLatestToast());
		assertEquals(0, db().getSchedaDataDao().countOf());
		assertFalse(form.isFinishing());

		// The newline in the description is stored as a space.
		compila(form, "Forza", 3, "tre giorni\ndi forza");
		Intent intent = next(form);
		assertEquals("com.pelnevex.gwptrial.GIORNO_LIST", intent.getAction());
		assertEquals("NUOVA_SCHEDA", intent.getStringExtra("origine"));
		Scheda scheda = db().getSchedaDataDao().queryForId(intent.getStringExtra("schedaId"));
		assertEquals("Forza", scheda.getNome());
		assertEquals("tre giorni di forza", scheda.getDescrizione());
		// The new scheda becomes active and gets days 1 to 3.
		assertTrue(scheda.isActive());
		assertEquals(Arrays.asList(1, 2, 3), valori(scheda));

		ListActivity giorni = start(intent);
		// The third row of the day list reads "Giorno 3".
		assertEquals(Arrays.asList("Giorno 3"), texts(riga(giorni, 2)));

		// Creating a second scheda activates it and deactivates the first, leaving one active
		// scheda.
		Scheda seconda = crea(menu, "Resistenza", 1);
		db().getSchedaDataDao().refresh(scheda);
		assertTrue(seconda.isActive());
		assertFalse(scheda.isActive());
	}

	/** Plays the gallery: the pick comes back as a content URI whose DATA column is a file path. */
	static String scegliFoto(Activity form) throws Exception {
		// A real 40×30 PNG is written to the cache, so the form has an actual file to decode.
		File foto = new File(form.getCacheDir(), "foto.png");
		try (FileOutputStream out = new FileOutputStream(foto)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// a gallery of its own: Robolectric's media provider refuses the DATA column
		Uri uri = Uri.parse("content://galleria/immagini/7");
		// The cursor has one row whose DATA column is the file's path, and it is answered for that
		// URI only.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(ImageColumns.DATA));
		cursor.setResults(new Object[][] { { foto.getAbsolutePath() } });
		shadowOf(form.getContentResolver()).setCursor(uri, cursor);

		// Tapping the photo starts an ACTION_PICK for a result, which is answered with RESULT_OK
		// and the URI.
		form.findViewById(R.id.ivFoto).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The form now shows the decoded image as a BitmapDrawable.
		assertTrue(((ImageView) form.findViewById(R.id.ivFoto)).getDrawable() instanceof BitmapDrawable);
		return foto.getAbsolutePath();
	}

	@Test
	public void pickedPhotoIsStoredAndShown() throws Exception {
		Activity form = click(schedaMenu(), R.id.bNuovaScheda);
		String foto = scegliFoto(form);
		compila(form, "Con foto", 1, "");
		Scheda scheda = db().getSchedaDataDao().queryForId(next(form).getStringExtra("schedaId"));
		// The scheda stores the file path read from the cursor, not the content URI.
		assertEquals(foto, scheda.getImmagineURI());
	}

	@Test
	public void listActivatesOpensStatisticsAndDeletesOnlyStatistics() throws Exception {
		Activity menu = schedaMenu();
		Scheda prima = crea(menu, "Prima", 1);
		Scheda seconda = crea(menu, "Seconda", 1);
		// Only the first scheda gets a statistic, so deleting it can be checked on its own.
		StatisticheScheda statistica = new StatisticheScheda();
		statistica.setScheda(prima);
		db().salvaStatisticheScheda(statistica);

		ListActivity list = click(menu, R.id.bElencoSchede);
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("Prima", texts(riga(list, 0)).get(0));

		// seconda was created last and is active; activating row 0 moves the active flag to prima.
		riga(list, 0).findViewById(R.id.ivActivate).performClick();
		db().getSchedaDataDao().refresh(prima);
		db().getSchedaDataDao().refresh(seconda);
		assertTrue(prima.isActive());
		assertFalse(seconda.isActive());

		// The statistics menu is started for the scheda of that row.
		riga(list, 0).findViewById(R.id.ivStatistiche).performClick();
		Intent intent = next(list);
		assertEquals("com.pelnevex.gwptrial.STATISTICHE_MENU", intent.getAction());
		assertEquals(prima.getSchedaId(), intent.getStringExtra("schedaId"));

		// After confirmation, the statistic is gone but prima still has its day 1.
		riga(list, 0).findViewById(R.id.ivEliminaStatistiche).performClick();
		conferma();
		assertEquals(0, db().getStatisticheSchedaDataDao().countOf());
		assertEquals(Arrays.asList(1), valori(prima));
	}

	/** Adds one exercise with a set and one cardio to the day. */
	private void riempi(Giorno giorno) throws Exception {
		// Panca has a pause of 0 and a single set with a weight of 0.
		esercizio(giorno, "Panca", 0, 0);
		Cardio cardio = new Cardio();
		cardio.setNome("Corsa");
		cardio.setTempo(60);
		cardio.setGiorno(giorno);
		db().salvaCardio(cardio);
	}

	@Test
	public void editingChangesTheDaysAndDeleteCascades() throws Exception {
		Activity menu = schedaMenu();
		// All three days get one exercise, one set and one cardio each.
		Scheda scheda = crea(menu, "Gambe", 3);
		for (Giorno giorno : scheda.getGiornoCollecton())
			riempi(giorno);

		ListActivity list = click(menu, R.id.bElencoSchede);
		riga(list, 0).findViewById(R.id.ivEdit).performClick();
		Activity form = start(next(list));
		assertEquals("Gambe", ((EditText) form.findViewById(R.id.etNome)).getText().toString());
		// The edit form is filled with the stored name and the day count "3".
		assertEquals("3", ((Spinner) form.findViewById(R.id.sNrGiorni)).getSelectedItem());

		// Cutting to 2 days removes day 3 together with its content, leaving 2 of each.
		compila(form, "Gambe corte", 2, "");
		assertTrue(form.isFinishing());
		assertEquals(Arrays.asList(1, 2), valori(scheda));
		// valori's refresh has also reloaded the name into this object.
		assertEquals("Gambe corte", scheda.getNome());
		assertEquals(2, db().getEsercizioDataDao().countOf());
		assertEquals(2, db().getSerieDataDao().countOf());
		assertEquals(2, db().getCardioDataDao().countOf());

		riga(list, 0).findViewById(R.id.ivEdit).performClick();
		// Growing to 4 adds days 3 and 4 after the two that are kept.
		compila(start(next(list)), "Gambe", 4, "");
		assertEquals(Arrays.asList(1, 2, 3, 4), valori(scheda));

		// Deleting the scheda empties the list and removes its days, exercises, sets and cardio.
		riga(list, 0).findViewById(R.id.ivElimina).performClick();
		conferma();
		assertEquals(0, list.getListAdapter().getCount());
		assertNull(db().getSchedaDataDao().queryForId(scheda.getSchedaId()));
		assertEquals(0, db().getGiornoDataDao().countOf());
		assertEquals(0, db().getEsercizioDataDao().countOf());
		assertEquals(0, db().getSerieDataDao().countOf());
		assertEquals(0, db().getCardioDataDao().countOf());
	}

	@Test
	public void schedaRowOpensItsDaysAndEachDayItsLists() throws Exception {
		Activity menu = schedaMenu();
		Scheda scheda = crea(menu, "Giri", 2);
		ListActivity list = click(menu, R.id.bElencoSchede);

		// A tap on a scheda row opens its days with the ELENCO_SCHEDE origin.
		shadowOf(list.getListView()).performItemClick(0);
		Intent intent = next(list);
		assertEquals("ELENCO_SCHEDE", intent.getStringExtra("origine"));
		ListActivity giorni = start(intent);
		assertEquals(2, giorni.getListAdapter().getCount());

		// Row 1 holds the day numbered 2.
		shadowOf(giorni.getListView()).performItemClick(1);
		Giorno secondo = (Giorno) giorni.getListAdapter().getItem(1);
		assertEquals(2, secondo.getValore());
		Activity tipo = start(next(giorni));

		// Both buttons pass the day's giornoId, and each list is started to check that its intent
		// opens.
		tipo.findViewById(R.id.ivCardio).performClick();
		intent = next(tipo);
		assertEquals("com.pelnevex.gwptrial.CARDIO_LIST", intent.getAction());
		assertEquals(secondo.getGiornoId(), intent.getStringExtra("giornoId"));
		start(intent);
		tipo.findViewById(R.id.ivEsercizio).performClick();
		intent = next(tipo);
		assertEquals("com.pelnevex.gwptrial.ESERCIZIO_LIST", intent.getAction());
		assertEquals(secondo.getGiornoId(), intent.getStringExtra("giornoId"));
		start(intent);
	}
}
