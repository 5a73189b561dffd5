/*
 * Checks the statistics charts end to end. Training records for a scheda are stored with backdated
 * dates, then the weight and time charts are reached through menu clicks and their single plotted
 * series is compared with expected lists. Further cases cover a scheda with no statistics, the
 * max-weight chart of an exercise, and an exercise id that matches nothing.
 */
package com.pelnevex.gwptrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.model.StatisticheEsercizio;
import com.pelnevex.gwptrial.model.StatisticheScheda;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jobs 13 and 14: the weight and time charts of a scheda and the max-weight chart of an exercise. */
public class StatisticheTest extends AppTestBase {

	/** Stores a training of the scheda, dated the given number of days back. */
	private void allenamento(Scheda scheda, float peso, long tempo, int giorniFa) {
		StatisticheScheda statistica = new StatisticheScheda();
		statistica.setScheda(scheda);
		statistica.setPeso(peso);
		statistica.setTempo(tempo);
		db().salvaStatisticheScheda(statistica);
		// The date is set only after saving and then written back with update, so the stored row
		// carries the backdated date; the L suffix keeps the product long, e.g. 5 days gives
		// 432000000 ms.
		statistica.setDataCreazione(new Date(System.currentTimeMillis() - giorniFa * 86400000L));
		db().getStatisticheSchedaDataDao().update(statistica);
	}

	/** The values of the plot's only series. */
	private static List<Number> serie(Activity activity) {
		XYPlot plot = activity.findViewById(R.id.tempoXYPlot);
		// Exactly one series must be plotted before its values are read.
		assertEquals(1, plot.getSeriesSet().size());
		XYSeries serie = plot.getSeriesSet().iterator().next();
		List<Number> valori = new ArrayList<>();
		for (int i = 0; i < serie.size(); i++)
			valori.add(serie.getY(i));
		return valori;
	}

	@Test
	public void activeSchedaChartsWeightAndTimeInDateOrder() throws Exception {
		Scheda scheda = scheda("Con statistiche");
		allenamento(scheda, 71f, 45 * 60000L + 59000, 1);
		allenamento(scheda, 70f, 50 * 60000L, 5);
		allenamento(scheda, 70.5f, 62 * 60000L, 3);

		Activity menu = click(click(launch(), R.id.bAllenamento), R.id.bStatistiche);
		assertEquals(scheda.getSchedaId(), menu.getIntent().getStringExtra("schedaId"));

		// Each chart starts with a 0 point, then follows date order rather than insertion order: 5
		// days back 70, 3 days back 70.5, 1 day back 71.
		assertEquals(Arrays.asList(0f, 70f, 70.5f, 71f), serie(click(menu, R.id.bStatistichePeso)));
		// Times appear as whole minutes, so 45 min 59 s plots as 45; Integers are expected here
		// and Floats above, since list equality compares element types too.
		assertEquals(Arrays.asList(0, 50, 62, 45), serie(click(menu, R.id.bStatisticheTempo)));
	}

	@Test
	public void withoutStatisticsEachButtonOnlySaysSo() throws Exception {
		Scheda scheda = scheda("Con statistiche");
		Activity menu = start(new Intent("com.pelnevex.gwptrial.STATISTICHE_MENU").putExtra("schedaId", scheda.getSchedaId()));
		for (int id : new int[] { R.id.bStatistichePeso, R.id.bStatisticheTempo }) {
			// Resetting makes the latest toast come from this click only.
			ShadowToast.reset();
			menu.findViewById(id).performClick();
			assertEquals(context().getString(R.string.statistiche_vuote), ShadowToast.getTextOfLatestToast());
			// No chart activity may be started.
			assertNull(next(menu));
		}
	}

	@Test
	public void exerciseChartsItsMaxWeights() throws Exception {
		Scheda scheda = scheda("Con statistiche");
		Giorno giorno = giorno(scheda, 1);
		Esercizio esercizio = esercizio(giorno, "Panca", 0);
		for (float peso : new float[] { 60f, 65f }) {
			StatisticheEsercizio statistica = new StatisticheEsercizio();
			statistica.setEsercizio(esercizio);
			statistica.setMaxPeso(peso);
			db().salvaStatisticheEsercizio(statistica);
			// Spaces the two saves in time so their order stays distinct.
			Thread.sleep(2);
		}

		ListActivity list = start(new Intent("com.pelnevex.gwptrial.ESERCIZIO_LIST").putExtra("giornoId", giorno.getGiornoId()));
		riga(list, 0).findViewById(R.id.ivStatistiche).performClick();
		Activity grafico = start(next(list));
		assertEquals(Arrays.asList(0f, 60f, 65f), serie(grafico));

		Activity sconosciuto = start(new Intent("com.pelnevex.gwptrial.MAXPESO_STATISTIC").putExtra("esercizioId", "nessuno"));
		// The activity finishes itself when the exercise id is unknown.
		assertTrue(sconosciuto.isFinishing());
	}
}
