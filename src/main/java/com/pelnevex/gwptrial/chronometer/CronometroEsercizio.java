/*
 * Exercise chronometer whose public reset() zeroes and stops the count and shows the limit
 * formatted by formatTimeEsercizio.
 */
package com.pelnevex.gwptrial.chronometer;

import android.content.Context;

import com.pelnevex.gwptrial.util.TimeFormat;

public class CronometroEsercizio extends Cronometro {

	public CronometroEsercizio(Context context,int tempoEsercizio) {
		super(context, tempoEsercizio);
	}
	
	@Override
	public void reset() {
		super.reset();
		setText(TimeFormat.formatTimeEsercizio(tempoLimite));
		stop();
		start = false;
	}
}
