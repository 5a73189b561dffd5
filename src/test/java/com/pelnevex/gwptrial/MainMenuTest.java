/*
 * Tests of the trial window, driven by the creation date and active flag of the stored Creazione.
 * retrodata moves that date back and sets the flag, and then a menu screen is launched. Within the
 * window, the menu shows the time left, a progress bar and its buttons. Past the window, or when
 * the flag is off, the main menu and both submenus show only the fine_trial text, and a screen
 * that finds the window over clears the flag. The shares in the colour test's comments equal the
 * days left over a 15-day span, for example (15 − 5.5) / 15 ≈ 63 %.
 */
package com.pelnevex.gwptrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ProgressBar;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.pelnevex.gwptrial.menu.MainMenuActivity;
import com.pelnevex.gwptrial.model.Creazione;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

/** Jobs 1 to 3: the main menu inside and after the trial, and the information screen. */
public class MainMenuTest extends AppTestBase {

	/**
	 * The number of milliseconds in a day.
	 */
	private static final long GIORNO = 24L * 60 * 60 * 1000;

	/** Dates the stored Creazione back by the given number of days. */
	private Creazione retrodata(double giorni, boolean active) {
		// The first stored Creazione is read; the helper needs one to exist before any screen is
		// launched.
		RuntimeExceptionDao<Creazione, String> dao = db().getCreazioneDataDao();
		Creazione creazione = dao.queryForAll().get(0);
		// Fractional days are turned into whole milliseconds, so 15.5 days moves the date back by
		// 1339200000 ms.
		creazione.setDataCreazione(new Date(System.currentTimeMillis() - (long) (giorni * GIORNO)));
		creazione.setActive(active);
		dao.update(creazione);
		return creazione;
	}

	private String messaggio() {
		return context().getString(R.string.fine_trial);
	}

	@Test
	public void freshInstallShowsMenuAndTimeLeft() throws Exception {
		// The launcher intent resolves to the main menu.
		Activity menu = launch();
		assertTrue(menu instanceof MainMenuActivity);

		// Printing the whole screen as the message shows what appeared when the text is missing.
		assertTrue(screen(menu).toString(), screen(menu).contains("Tempo rimasto: 14 giorni 23 ore"));
		// A fresh install shows a full bar, give or take 1.
		assertEquals(100, ((ProgressBar) menu.findViewById(R.id.progressBar)).getProgress(), 1);

		menu.findViewById(R.id.bSchede).performClick();
		assertEquals("com.pelnevex.gwptrial.SCHEDA_MENU", next(menu).getAction());
		menu.findViewById(R.id.bAllenamento).performClick();
		assertEquals("com.pelnevex.gwptrial.ALLENAMENTO_MENU", next(menu).getAction());
		menu.findViewById(R.id.bInformazioni).performClick();
		assertEquals("com.pelnevex.gwptrial.INFORMAZIONI_VIEW", next(menu).getAction());
	}

	@Test
	public void trialOverDeactivatesAndEveryMenuSaysSo() throws Exception {
		// Sixteen days back, and still marked active, so closing the trial is left to the launch.
		Creazione creazione = retrodata(16, true);

		Activity menu = launch();
		// Only the message is left on screen; the menu buttons are not there at all.
		assertEquals(Arrays.asList(messaggio()), screen(menu));
		assertNull(menu.findViewById(R.id.bSchede));
		// The refresh shows that the launch itself turned the flag off.
		db().getCreazioneDataDao().refresh(creazione);
		assertFalse(creazione.isActive());

		// Started directly, each submenu also shows only the message.
		for (String azione : new String[] { "SCHEDA_MENU", "ALLENAMENTO_MENU" }) {
			Activity sottomenu = start(new Intent("com.pelnevex.gwptrial." + azione));
			assertEquals(azione, Arrays.asList(messaggio()), screen(sottomenu));
		}
	}

	@Test
	public void subMenusCloseTheTrialThemselves() throws Exception {
		// retrodata runs on each pass and sets the flag back to active, so every submenu must find
		// the window over and close it itself.
		for (String azione : new String[] { "SCHEDA_MENU", "ALLENAMENTO_MENU" }) {
			Creazione creazione = retrodata(15.5, true);
			Activity sottomenu = start(new Intent("com.pelnevex.gwptrial." + azione));
			assertEquals(azione, Arrays.asList(messaggio()), screen(sottomenu));
			db().getCreazioneDataDao().refresh(creazione);
			assertFalse(azione, creazione.isActive());
		}
	}

	@Test
	public void insideTheWindowButDeactivatedStaysClosed() throws Exception {
		// One day in is inside the window, but the cleared flag alone keeps the app closed.
		retrodata(1, false);
		assertEquals(Arrays.asList(messaggio()), screen(launch()));
	}

	@Test
	public void informationScreenShowsItsText() throws Exception {
		Activity info = click(launch(), R.id.bInformazioni);
		assertEquals(Arrays.asList(context().getString(R.string.informazioni_text)), screen(info));
	}

	/**
	 * Reads the colour of the progress layer: a ClipDrawable that wraps a GradientDrawable inside
	 * the bar's LayerDrawable.
	 */
	private int coloreProgresso(double giorniPassati) throws Exception {
		retrodata(giorniPassati, true);
		ProgressBar bar = launch().findViewById(R.id.progressBar);
		ClipDrawable clip = (ClipDrawable) ((LayerDrawable) bar.getProgressDrawable())
				.findDrawableByLayerId(android.R.id.progress);
		return ((GradientDrawable) clip.getDrawable()).getColor().getDefaultColor();
	}

	@Test
	public void progressColourFollowsTheShareLeft() throws Exception {
		// Each value launches a fresh menu after moving the date, so the colour is chosen on
		// launch from the share left.
		assertEquals(0xFF43A047, coloreProgresso(5.5));	// 63 % left: green
		assertEquals(0xFFFB8C00, coloreProgresso(6.5));	// 56 %: orange
		assertEquals(0xFFFB8C00, coloreProgresso(10));	// 33 %: orange
		assertEquals(0xFFE53935, coloreProgresso(11));	// 26 %: red
	}
}
