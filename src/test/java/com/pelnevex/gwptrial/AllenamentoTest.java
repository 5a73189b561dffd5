/*
 * Robolectric tests that walk a training session from the main menu to the finish form, which
 * stores a StatisticheScheda. The helpers build an active scheda whose day 1 holds one cardio and
 * two exercises and whose day 2 is empty, then reach each screen through AppTestBase's click,
 * start and next. Before each test, a hook installs MediaPlayer shadows that record every data
 * source and every created player in suoni and allarmi. The alarm test uses these to count plays
 * and to read the player's state. Time passes only through idle, which advances the main looper's
 * clock; the stored training time follows that clock.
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
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.model.StatisticheEsercizio;
import com.pelnevex.gwptrial.model.StatisticheScheda;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 12: training through a day, its timers and alarm, and the finish form. */
public class AllenamentoTest extends AppTestBase {

	/**
	 * Filled by the media info provider in mediaPlayer, one entry each time a player's data source
	 * is looked up, so its size counts the alarms loaded.
	 */
	private final List<DataSource> suoni = new ArrayList<>();
	/**
	 * The shadow of every MediaPlayer created, in creation order; index 0 is the first alarm's
	 * player.
	 */
	private final List<ShadowMediaPlayer> allarmi = new ArrayList<>();

	/**
	 * JUnit builds a new test instance for each test, so both lists start empty every time the
	 * hooks are installed.
	 */
	@Before
	public void mediaPlayer() {
		// the host's part: the device would know the alarm's length
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			suoni.add(ds);
			// Each alarm reports a length of 1000 ms and no preparation delay, so the five seconds
			// idled later are well past its end.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		ShadowMediaPlayer.setCreateListener((player, shadow) -> allarmi.add(shadow));
	}

	/** An active scheda whose first day holds one cardio and two exercises; a second day stays empty. */
	private Scheda scheda(int tempoCardio) throws Exception {
		// Storing it through the base helper makes it the active scheda, which is the one the
		// training menu opens.
		Scheda scheda = scheda("Allenamento");
		Giorno giorno = giorno(scheda, 1);
		// Day 2 gets no content, so the empty-day test can tap it and expect only the giorno_vuoto
		// toast.
		giorno(scheda, 2);
		Cardio cardio = new Cardio();
		cardio.setNome("Corsa");
		// tempoCardio is in seconds: 300 keeps the limit out of reach, while 2 lets the alarm test
		// pass it within three idle seconds.
		cardio.setTempo(tempoCardio);
		cardio.setGiorno(giorno);
		db().salvaCardio(cardio);
		// Panca has a 60 s pause and sets of 80 and 70; Squat has a 90 s pause and a single set of
		// 100, so their maximum weights are 80 and 100.
		esercizio(giorno, "Panca", 60, 80, 70);
		esercizio(giorno, "Squat", 90, 100);
		return scheda;
	}

	private ListActivity giorni() throws Exception {
		// Main menu, then the training menu, then the start button; the day list must say it was
		// opened for training.
		ListActivity giorni = click(click(launch(), R.id.bAllenamento), R.id.bIniziaAllenamento);
		assertEquals("ALLENAMENTO", giorni.getIntent().getStringExtra("origine"));
		return giorni;
	}

	private Activity allenamento() throws Exception {
		ListActivity giorni = giorni();
		// Position 0 is day 1, the day that holds the cardio and both exercises.
		shadowOf(giorni.getListView()).performItemClick(0);
		return start(next(giorni));
	}

	private static String nome(Activity view) {
		return ((TextView) view.findViewById(R.id.tvNome)).getText().toString();
	}

	/**
	 * Runs every callback posted to the main looper within that many seconds of clock time.
	 */
	private static void idle(long secondi) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondi));
	}

	/** Which set rows of the shown exercise carry their tick. */
	private static List<Boolean> spunte(Activity view) {
		// The set table is the first child of llContenuto; row 0 is skipped, and child 2 of each
		// later row is the view whose visibility marks the set as done.
		TableLayout tabella = (TableLayout) ((LinearLayout) view.findViewById(R.id.llContenuto)).getChildAt(0);
		List<Boolean> spunte = new ArrayList<>();
		for (int i = 1; i < tabella.getChildCount(); i++)
			spunte.add(((TableRow) tabella.getChildAt(i)).getChildAt(2).getVisibility() == View.VISIBLE);
		return spunte;
	}

	@Test
	public void trainingPagesTicksEditsAndFinishesWithStatistics() throws Exception {
		Scheda scheda = scheda(300);
		Activity view = allenamento();
		assertEquals("Corsa", nome(view));
		// Going back from the first item lands on the last one, and going forward from there
		// returns to Corsa, so paging wraps in the order Corsa, Panca, Squat.
		view.findViewById(R.id.ivIndietro).performClick();
		assertEquals("Squat", nome(view));
		view.findViewById(R.id.ivAvanti).performClick();
		assertEquals("Corsa", nome(view));
		view.findViewById(R.id.ivAvanti).performClick();
		assertEquals("Panca", nome(view));
		assertEquals(Arrays.asList(false, false), spunte(view));

		// Starting ticks only the first of Panca's two set rows.
		view.findViewById(R.id.ivStart).performClick();
		assertEquals(Arrays.asList(true, false), spunte(view));

		// The edit button opens the exercise form for the exercise on screen, identified by its
		// esercizioId.
		view.findViewById(R.id.ivEdit).performClick();
		Intent edit = next(view);
		assertEquals("com.pelnevex.gwptrial.ESERCIZIO_FORM", edit.getAction());
		assertEquals("Panca", db().getEsercizioDataDao().queryForId(edit.getStringExtra("esercizioId")).getNome());

		// Thirty seconds pass before finishing, so the time carried to the form is 30000 ms,
		// allowing up to 1000 ms either way.
		idle(30);
		view.findViewById(R.id.ivFinish).performClick();
		// The finish form opens only after the confirmation dialog is answered.
		conferma();
		Intent fine = next(view);
		assertEquals("com.pelnevex.gwptrial.FINISH_FORM", fine.getAction());
		assertEquals(scheda.getSchedaId(), fine.getStringExtra("schedaId"));
		long tempo = Long.parseLong(fine.getStringExtra("tempo"));
		assertEquals(30000, tempo, 1000);
		// One StatisticheEsercizio per exercise holds its heaviest set, max(80, 70) = 80 for Panca
		// and 100 for Squat; sorting removes any dependence on query order.
		List<Float> massimi = new ArrayList<>();
		for (StatisticheEsercizio statistica : db().getStatisticheEsercizioDataDao().queryForAll())
			massimi.add(statistica.getMaxPeso());
		massimi.sort(null);
		assertEquals(Arrays.asList(80f, 100f), massimi);

		Activity form = start(fine);
		// 30000 ms is shown as "00:30".
		assertEquals("00:30", ((TextView) form.findViewById(R.id.tvTempoAllenamento)).getText().toString());
		((EditText) form.findViewById(R.id.etPeso)).setText("72.5");
		form.findViewById(R.id.bSalva).performClick();
		// The saved statistic keeps the weight typed, the time from the intent and the scheda it
		// came from.
		StatisticheScheda statistica = db().getStatisticheSchedaDataDao().queryForAll().get(0);
		assertEquals(72.5f, statistica.getPeso(), 0);
		assertEquals(tempo, statistica.getTempo());
		assertEquals(scheda.getSchedaId(), statistica.getScheda().getSchedaId());
	}

	@Test
	public void noActiveSchedaAndEmptyDayOnlyShowTheirMessage() throws Exception {
		// No scheda exists yet, so both buttons must refuse with a toast and start nothing.
		Activity menu = click(launch(), R.id.bAllenamento);
		for (int id : new int[] { R.id.bIniziaAllenamento, R.id.bStatistiche }) {
			// Cleared on each pass so the assertion sees the toast of this click and not the
			// previous one.
			ShadowToast.reset();
			menu.findViewById(id).performClick();
			assertEquals(context().getString(R.string.allenamento_nessunaScheda), ShadowToast.getTextOfLatestToast());
			assertNull(next(menu));
		}

		scheda(300);
		ListActivity giorni = giorni();
		// Position 1 is day 2, which was left empty by the scheda helper.
		shadowOf(giorni.getListView()).performItemClick(1);
		assertEquals(context().getString(R.string.giorno_vuoto), ShadowToast.getTextOfLatestToast());
		assertNull(next(giorni));
	}

	@Test
	public void timerPastItsLimitResetsAndPlaysTheAlarm() throws Exception {
		scheda(2);
		Activity view = allenamento();
		// Before it is started, the chronometer shows the cardio limit of 2 seconds.
		Chronometer timer = (Chronometer) ((LinearLayout) view.findViewById(R.id.llCronometro)).getChildAt(0);
		assertEquals("00:02", timer.getText().toString());

		// the host's part: Robolectric leaves the window GONE, where a device shows it
		view.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// The timer starts only once the window is visible, so the start click comes after the
		// visibility change.
		view.findViewById(R.id.ivStart).performClick();
		// One second is still under the 2-second limit, so no alarm has been loaded.
		idle(1);
		assertTrue(suoni.isEmpty());
		// At three seconds the limit has passed: exactly one alarm is loaded and the timer is back
		// at its limit.
		idle(2);
		assertEquals(1, suoni.size());
		assertEquals("00:02", timer.getText().toString());
		// the screen keeps going while the alarm plays, and the player is freed afterwards
		assertEquals(ShadowMediaPlayer.State.STARTED, allarmi.get(0).getState());
		// Five more seconds outlast the 1000 ms alarm, and still no second alarm is loaded.
		idle(5);
		assertEquals(1, suoni.size());
		assertEquals(ShadowMediaPlayer.State.END, allarmi.get(0).getState());
	}

	/**
	 * Returns the text of the toast that this save showed, or null if it showed none.
	 */
	private String salvaPeso(Activity form, String peso) {
		ShadowToast.reset();
		((EditText) form.findViewById(R.id.etPeso)).setText(peso);
		form.findViewById(R.id.bSalva).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Opens the finish form directly, with the time as a string extra of 60000 ms, the same type
	 * the training screen sends.
	 */
	private Activity finishForm(Scheda scheda) throws Exception {
		return start(new Intent("com.pelnevex.gwptrial.FINISH_FORM").putExtra("schedaId", scheda.getSchedaId())
				.putExtra("tempo", "60000"));
	}

	@Test
	public void finishFormRefusesBadWeightsAndFillsAnEmptyOne() throws Exception {
		Scheda scheda = scheda(300);
		Activity form = finishForm(scheda);
		String errore = context().getString(R.string.finish_errore_peso);
		// A negative weight and a non-numeric one both give the weight error; the form stays open
		// and nothing is stored.
		assertEquals(errore, salvaPeso(form, "-1"));
		assertEquals(errore, salvaPeso(form, "molto"));
		assertFalse(form.isFinishing());
		assertEquals(0, db().getStatisticheSchedaDataDao().countOf());

		// A blank weight is accepted and stored as 0, because no earlier statistic exists.
		assertEquals(context().getString(R.string.finish_salvato), salvaPeso(form, " "));
		assertEquals(0f, db().getStatisticheSchedaDataDao().queryForAll().get(0).getPeso(), 0);

		// Once 80 has been saved, the next form is prefilled with "80.0", and saving it emptied
		// still stores 80, giving the weights 0, 80, 80.
		salvaPeso(finishForm(scheda), "80");
		Activity terzo = finishForm(scheda);
		assertEquals("80.0", ((EditText) terzo.findViewById(R.id.etPeso)).getText().toString());
		salvaPeso(terzo, "");
		// The refresh reloads the scheda so that its statistics collection includes the rows just
		// saved.
		db().getSchedaDataDao().refresh(scheda);
		List<Float> pesi = new ArrayList<>();
		for (StatisticheScheda statistica : scheda.getStatisticheSchedaCollection())
			pesi.add(statistica.getPeso());
		assertEquals(Arrays.asList(0f, 80f, 80f), pesi);
	}
}
