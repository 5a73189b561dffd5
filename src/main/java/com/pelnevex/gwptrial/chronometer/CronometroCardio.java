/*
 * Cardio chronometer whose public reset() zeroes and stops the count and shows the limit formatted
 * by formatTimeCardio.
 */
package com.pelnevex.gwptrial.chronometer;

import android.content.Context;

import com.pelnevex.gwptrial.util.TimeFormat;

public class CronometroCardio extends Cronometro {

	public CronometroCardio(Context context,int tempoEsercizio) {
		super(context, tempoEsercizio);
	}

	@Override
	public void reset() {
		super.reset();
		setText(TimeFormat.formatTimeCardio(tempoLimite));
		stop();
		start = false;
	}
}
