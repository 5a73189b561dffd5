package com.pelnevex.gwptrial;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.model.Serie;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as its own screens join it: every screen is started from an intent resolved
 * through the manifest, and each test's database is dropped afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@After
	public void tearDown() {
		for (int i = controllers.size() - 1; i >= 0; i--)
			controllers.get(i).pause().stop().destroy();
		OpenHelperManager.setHelper(null);
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected DatabaseHelper db() {
		return OpenHelperManager.getHelper(context(), DatabaseHelper.class);
	}

	/** Starts the activity that the manifest resolves for this intent, through onResume. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception {
		ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		controllers.add(controller);
		return controller.setup().get();
	}

	protected <T extends Activity> T launch() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName()));
	}

	/** The intent that the activity started last, or null. */
	protected Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks the view and starts the screen that the click asks for. */
	protected <T extends Activity> T click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		Intent intent = next(activity);
		assertNotNull("nothing started", intent);
		return start(intent);
	}

	/** Every text that the view tree shows, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	protected static List<String> screen(Activity activity) {
		return texts(activity.findViewById(android.R.id.content));
	}

	/** The list row at the position, laid out as the list shows it. */
	protected static View riga(ListActivity list, int position) {
		ListView listView = list.getListView();
		shadowOf(listView).populateItems();
		return listView.getChildAt(position);
	}

	/** Answers yes to the confirmation dialog shown last. */
	protected static void conferma() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a scheda, which becomes the active one. */
	protected Scheda scheda(String nome) {
		Scheda scheda = new Scheda();
		scheda.setNome(nome);
		db().salvaScheda(scheda);
		return scheda;
	}

	/** Stores an exercise of the day with one set of 8 repetitions per weight. */
	protected Esercizio esercizio(Giorno giorno, String nome, int pausa, float... pesi) throws Exception {
		Esercizio esercizio = new Esercizio();
		esercizio.setNome(nome);
		esercizio.setPausa(pausa);
		esercizio.setGiorno(giorno);
		List<Serie> serieList = new ArrayList<>();
		for (float peso : pesi) {
			Serie serie = new Serie();
			serie.setRipetizioni(8);
			serie.setPeso(peso);
			serieList.add(serie);
		}
		db().salvaEsercizio(esercizio, serieList);
		return esercizio;
	}

	/** Stores a day of the scheda. */
	protected Giorno giorno(Scheda scheda, int valore) {
		Giorno giorno = new Giorno();
		giorno.setScheda(scheda);
		giorno.setValore(valore);
		db().salvaGiorno(giorno);
		return giorno;
	}
}
