/*
 * Robolectric tests of the exercise and cardio forms and of a day's exercise and cardio lists. The
 * form helper starts a screen from an action name plus giornoId and origine extras, and adds
 * esercizioId or cardioId only when a key is given. With a NUOVO_ origin, the tests expect the
 * form to stay open and clear itself after each save; with an ELENCO_ origin and an id, they
 * expect it to edit the stored row and finish. Stored results are read back through the
 * DatabaseHelper DAOs, and refusals through the latest toast.
 */
package com.pelnevex.gwptrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Serie;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 5, 6, 7, 10 and 11: the exercise and cardio forms and a day's lists. */
public class EsercizioCardioTest extends AppTestBase {

	/** A stored scheda with one day, as the scheda form leaves it. */
	private Giorno giorno() {
		// Day 1 of a newly stored scheda named Base.
		return giorno(scheda("Base"), 1);
	}

	/**
	 * The action gets the package prefix; when chiave is null the id extra is left out, so the
	 * form opens empty for a new entry.
	 */
	private Activity form(String azione, Giorno giorno, String origine, String chiave, String id) throws Exception {
		Intent intent = new Intent("com.pelnevex.gwptrial." + azione).putExtra("giornoId", giorno.getGiornoId())
				.putExtra("origine", origine);
		return start(chiave == null ? intent : intent.putExtra(chiave, id));
	}

	private static void testo(Activity form, int id, String testo) {
		((EditText) form.findViewById(id)).setText(testo);
	}

	/** Fills the exercise form's reps/weight pairs, one string pair each. */
	private static void serie(Activity form, String... valori) {
		// The two layouts hold one EditText per set, matched by index, so pair i goes into row i
		// of each.
		LinearLayout ripetizioni = form.findViewById(R.id.llRipetizioni);
		LinearLayout peso = form.findViewById(R.id.llPeso);
		// Integer division ignores an odd trailing value, and rows beyond the pairs given keep
		// their text.
		for (int i = 0; i < valori.length / 2; i++) {
			((EditText) ripetizioni.getChildAt(i)).setText(valori[2 * i]);
			((EditText) peso.getChildAt(i)).setText(valori[2 * i + 1]);
		}
	}

	/**
	 * Cleared first so that a save which shows no toast returns null instead of an older message.
	 */
	private static String salvaConErrore(Activity form) {
		ShadowToast.reset();
		form.findViewById(R.id.bSalva).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The refresh reloads the foreign collection, so sets that were replaced on edit are no longer
	 * listed.
	 */
	private List<Serie> serieDi(Esercizio esercizio) {
		db().getEsercizioDataDao().refresh(esercizio);
		return new ArrayList<>(esercizio.getSerieCollection());
	}

	@Test
	public void newSchedaDaysTakeSeveralExercisesAndCardioInARow() throws Exception {
		// A new scheda with 2 days is created through the menus, just as a user would do it.
		Activity schedaForm = click(click(launch(), R.id.bSchede), R.id.bNuovaScheda);
		SchedaTest.compila(schedaForm, "Nuova", 2, "");
		// Saving the scheda form starts the day list, which is opened here.
		ListActivity giorni = start(next(schedaForm));
		shadowOf(giorni.getListView()).performItemClick(0);
		// The adapter's item 0 is the day that was tapped, kept so its collections can be checked
		// afterwards.
		Giorno giorno = (Giorno) giorni.getListAdapter().getItem(0);
		// The tap opens the screen that chooses between exercises and cardio.
		Activity tipo = start(next(giorni));

		Activity esercizi = click(tipo, R.id.ivEsercizio);
		assertEquals("NUOVO_ESERCIZIO", esercizi.getIntent().getStringExtra("origine"));
		// The same form takes both saves, which only works because each save clears it and stays
		// open.
		for (String nome : new String[] { "Panca", "Squat" }) {
			testo(esercizi, R.id.etNome, nome);
			// Three pairs fill the form's three default rows, so the two exercises give the six
			// sets counted at the end.
			serie(esercizi, "10", "50", "8", "60", "6", "70");
			esercizi.findViewById(R.id.bSalva).performClick();
			assertEquals("", ((EditText) esercizi.findViewById(R.id.etNome)).getText().toString());
		}
		// The chooser is still open, so its cardio button can start the cardio form after the
		// exercise saves.
		Activity cardio = click(tipo, R.id.ivCardio);
		assertEquals("NUOVO_CARDIO", cardio.getIntent().getStringExtra("origine"));
		for (String nome : new String[] { "Corsa", "Bici" }) {
			testo(cardio, R.id.etNome, nome);
			testo(cardio, R.id.etTempo, "300");
			cardio.findViewById(R.id.bSalva).performClick();
			assertEquals("", ((EditText) cardio.findViewById(R.id.etTempo)).getText().toString());
		}

		// The refresh reloads both collections of the day before they are counted.
		db().getGiornoDataDao().refresh(giorno);
		assertEquals(2, giorno.getEsercizioCollecton().size());
		assertEquals(2, giorno.getCardioCollecton().size());
		assertEquals(6, db().getSerieDataDao().countOf());
	}

	@Test
	public void exerciseFormStoresWhatIsTypedAndReplacesSetsOnEdit() throws Exception {
		Giorno giorno = giorno();
		Activity form = form("ESERCIZIO_FORM", giorno, "NUOVO_ESERCIZIO", null, null);
		// The surrounding spaces are trimmed and the name is stored as "Stacco".
		testo(form, R.id.etNome, " Stacco ");
		((Spinner) form.findViewById(R.id.sPausa)).setSelection(3);
		// The newline is stored as a space, giving "schiena dritta".
		testo(form, R.id.etDescrizione, "schiena\ndritta");
		// The three default rows, plus one added and two removed, leave 2 rows.
		form.findViewById(R.id.ivAggiungiRip).performClick();
		form.findViewById(R.id.ivEliminaRip).performClick();
		form.findViewById(R.id.ivEliminaRip).performClick();
		assertEquals(2, ((LinearLayout) form.findViewById(R.id.llPeso)).getChildCount());
		serie(form, "5", "100", "3", "110.5");
		form.findViewById(R.id.bSalva).performClick();

		Esercizio esercizio = db().getEsercizioDataDao().queryForAll().get(0);
		assertEquals("Stacco", esercizio.getNome());
		// Spinner index 3 stores a 90-second pause.
		assertEquals(90, esercizio.getPausa());
		assertEquals("schiena dritta", esercizio.getDescrizione());
		assertEquals(giorno.getGiornoId(), esercizio.getGiorno().getGiornoId());
		// Each set is encoded as reps × 1000 + weight so the sum does not depend on collection
		// order: 5×1000+100 + 3×1000+110.5 = 8210.5.
		float totale = 0;
		for (Serie s : serieDi(esercizio))
			totale += s.getRipetizioni() * 1000 + s.getPeso();
		assertEquals(8000 + 210.5f, totale, 0.01);

		// Opening with the list origin and the id loads the stored exercise for editing.
		Activity edit = form("ESERCIZIO_FORM", giorno, "ELENCO_ESERCIZI", "esercizioId", esercizio.getEsercizioId());
		assertEquals("90", ((Spinner) edit.findViewById(R.id.sPausa)).getSelectedItem());
		assertEquals(2, ((LinearLayout) edit.findViewById(R.id.llPeso)).getChildCount());
		// One of the two loaded rows is removed, and the remaining one gets 12 reps at 40.
		edit.findViewById(R.id.ivEliminaRip).performClick();
		serie(edit, "12", "40");
		edit.findViewById(R.id.bSalva).performClick();
		// An edit save closes the form, unlike the new-entry case.
		assertTrue(edit.isFinishing());
		List<Serie> nuove = serieDi(esercizio);
		assertEquals(1, nuove.size());
		assertEquals(12, nuove.get(0).getRipetizioni());
		// The old two sets are gone from the table, not just from the exercise, so editing
		// replaces sets rather than adding to them.
		assertEquals(1, db().getSerieDataDao().countOf());
	}

	@Test
	public void exerciseFormRefusesEachInvalidField() throws Exception {
		Activity form = form("ESERCIZIO_FORM", giorno(), "NUOVO_ESERCIZIO", null, null);
		// With every field empty, the name is the first field refused.
		assertEquals(context().getString(R.string.errore_nomeCampoVuoto), salvaConErrore(form));
		testo(form, R.id.etNome, "Panca");
		// Each case writes its pair into row 1 and valid 1/1 pairs into rows 2 and 3, so only row
		// 1 can fail. The third column is the expected string resource's name, looked up through
		// getIdentifier.
		String[][] casi = {
				{ "", "10", "esercizio_errore_ripPesoVuoti" },
				{ "10", "tanto", "esercizio_errore_ripPesoVuoti" },
				{ "0", "10", "esercizio_errore_ripetizioni" },
				{ "10", "-1", "esercizio_errore_peso" } };
		for (String[] caso : casi) {
			serie(form, caso[0], caso[1], "1", "1", "1", "1");
			int id = context().getResources().getIdentifier(caso[2], "string", context().getPackageName());
			assertEquals(caso[2], context().getString(id), salvaConErrore(form));
		}
		// No refused save stored an exercise.
		assertEquals(0, db().getEsercizioDataDao().countOf());
	}

	@Test
	public void cardioFormStoresRefusesAndEdits() throws Exception {
		Giorno giorno = giorno();
		Activity form = form("CARDIO_FORM", giorno, "NUOVO_CARDIO", null, null);
		String errore = context().getString(R.string.cardio_errore_tempo);
		assertEquals(context().getString(R.string.errore_nomeCampoVuoto), salvaConErrore(form));
		testo(form, R.id.etNome, "Corsa");
		// Zero, a word and an empty time all give the same time error; the typed time doubles as
		// the assertion message.
		for (String tempo : new String[] { "0", "dieci", "" }) {
			testo(form, R.id.etTempo, tempo);
			assertEquals(tempo, errore, salvaConErrore(form));
		}
		assertEquals(0, db().getCardioDataDao().countOf());

		// A valid time of 600 lets the save go through.
		testo(form, R.id.etTempo, "600");
		testo(form, R.id.etDescrizione, "lenta");
		form.findViewById(R.id.bSalva).performClick();
		Cardio cardio = db().getCardioDataDao().queryForAll().get(0);
		assertEquals("Corsa", cardio.getNome());
		assertEquals(600, cardio.getTempo());
		assertEquals("lenta", cardio.getDescrizione());

		// The cardio list origin with cardioId loads the stored cardio, with its time shown as
		// "600".
		Activity edit = form("CARDIO_FORM", giorno, "ELENCO_CARDIO", "cardioId", cardio.getCardioId());
		assertEquals("600", ((EditText) edit.findViewById(R.id.etTempo)).getText().toString());
		testo(edit, R.id.etTempo, "900");
		edit.findViewById(R.id.bSalva).performClick();
		// The edit finishes the form and updates the same row in place, so the count stays at 1.
		assertTrue(edit.isFinishing());
		db().getCardioDataDao().refresh(cardio);
		assertEquals(900, cardio.getTempo());
		assertEquals(1, db().getCardioDataDao().countOf());
	}

	/** Saves an exercise with its sets on the day, through the form. */
	private void esercizio(Giorno giorno, String nome, String... serie) throws Exception {
		// The three default rows less two removals leave one row, and each further pair adds one,
		// so 4 values give 2 rows.
		Activity form = form("ESERCIZIO_FORM", giorno, "NUOVO_ESERCIZIO", null, null);
		testo(form, R.id.etNome, nome);
		form.findViewById(R.id.ivEliminaRip).performClick();
		form.findViewById(R.id.ivEliminaRip).performClick();
		for (int i = 2; i < serie.length; i += 2)
			form.findViewById(R.id.ivAggiungiRip).performClick();
		serie(form, serie);
		form.findViewById(R.id.bSalva).performClick();
	}

	/**
	 * Builds the list's options menu into a RoboMenu, selects the item and reports whether the
	 * screen started has the expected action.
	 */
	private static boolean menuApre(ListActivity list, int item, String azione) {
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(menu.findItem(item));
		return azione.equals(shadowOf(list).getNextStartedActivity().getAction());
	}

	@Test
	public void exerciseListShowsSetsEditsDeletesAndAddsNew() throws Exception {
		Giorno giorno = giorno();
		// Panca gets two sets and Trazioni one, with a weight of 0.
		esercizio(giorno, "Panca", "10", "50", "8", "60");
		esercizio(giorno, "Trazioni", "6", "0");
		// A list needs only the day, so origine and the id key are left null.
		ListActivity list = (ListActivity) form("ESERCIZIO_LIST", giorno, null, null, null);
		assertEquals(2, list.getListAdapter().getCount());
		View riga = riga(list, 0);
		assertEquals("Panca", texts(riga).get(0));
		// Panca's two sets fill a table with three rows.
		assertEquals(3, ((TableLayout) riga.findViewById(R.id.tlEsercizio)).getChildCount());
		// Weights appear with one decimal, as in "60.0"; containsAll ignores the order of the
		// cells.
		assertTrue(texts(riga).containsAll(Arrays.asList("8", "60.0", "10", "50.0")));

		assertTrue(menuApre(list, R.id.nuovo_esercizio, "com.pelnevex.gwptrial.ESERCIZIO_FORM"));

		// The edit icon on row 1 opens the form loaded with Trazioni.
		riga(list, 1).findViewById(R.id.ivEdit).performClick();
		Intent edit = next(list);
		assertEquals("com.pelnevex.gwptrial.ESERCIZIO_FORM", edit.getAction());
		assertEquals("Trazioni", ((EditText) start(edit).findViewById(R.id.etNome)).getText().toString());

		// An exercise that was never trained has no statistics, so only a toast appears.
		riga(list, 1).findViewById(R.id.ivStatistiche).performClick();
		assertEquals(context().getString(R.string.statistiche_vuote), ShadowToast.getTextOfLatestToast());

		// After confirmation, the list and the table both drop to one row, and the remaining row
		// is Trazioni.
		riga(list, 0).findViewById(R.id.ivElimina).performClick();
		conferma();
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals(1, db().getEsercizioDataDao().countOf());
		assertEquals("Trazioni", texts(riga(list, 0)).get(0));
	}

	@Test
	public void cardioListEditsDeletesAfterACardioConfirmationAndAddsNew() throws Exception {
		Giorno giorno = giorno();
		// Both cardio entries are saved through the form, each with a time of 120.
		for (String nome : new String[] { "Corsa", "Remo" }) {
			Activity form = form("CARDIO_FORM", giorno, "NUOVO_CARDIO", null, null);
			testo(form, R.id.etNome, nome);
			testo(form, R.id.etTempo, "120");
			form.findViewById(R.id.bSalva).performClick();
		}
		ListActivity list = (ListActivity) form("CARDIO_LIST", giorno, null, null, null);
		// A cardio row shows its name, then its time in seconds with an "s" suffix.
		assertEquals(Arrays.asList("Remo", "120s"), texts(riga(list, 1)));

		assertTrue(menuApre(list, R.id.nuovo_cardio, "com.pelnevex.gwptrial.CARDIO_FORM"));

		riga(list, 1).findViewById(R.id.ivEdit).performClick();
		assertEquals("Remo", ((EditText) start(next(list)).findViewById(R.id.etNome)).getText().toString());

		// The confirmation message is the elimina_cardio text, a space, the cardio's name and a
		// question mark.
		riga(list, 0).findViewById(R.id.ivElimina).performClick();
		assertEquals(context().getString(R.string.elimina_cardio) + " Corsa?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		conferma();
		assertEquals(1, list.getListAdapter().getCount());
		// The cardio left after the delete is not the one that was removed.
		assertFalse(db().getCardioDataDao().queryForAll().get(0).getNome().equals("Corsa"));
	}
}
