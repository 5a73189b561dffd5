/*
 * Extends Android's Chronometer so it can pause and resume without losing elapsed time. resume()
 * toggles between running and stopped, storing the stop instant in time_stop and shifting the base
 * on restart; limite() reports when running time passes tempoLimite seconds, and reset() zeroes
 * the count.
 */
package com.pelnevex.gwptrial.chronometer;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Chronometer;

public class Cronometro extends Chronometer {
	
	protected int tempoLimite;
	protected boolean start;
	private boolean firstTime;
	private long time_stop = 0;
	private long time_now = 0;  

	public Cronometro(Context context,int tempoLimite) {
		super(context);
		this.tempoLimite = tempoLimite;
		start = false;
		setBase(SystemClock.elapsedRealtime());
		time_stop = getBase();
		firstTime = true;
	}
	
	public void resume(){
		if(!start){
			time_now = SystemClock.elapsedRealtime();
			// Shifts the base so already elapsed time carries over: base 1000, stopped at 4000,
			// resumed at 10000 gives base 7000, so 3000 ms remain counted.
			setBase(time_now - (time_stop-getBase()));  
			start();
			start = true;
		}else{
			firstTime = false;
			stop();
			time_stop = SystemClock.elapsedRealtime();
			start = false;
		}
	}
	
	public boolean limite(){
		if(start && tempoLimite*1000< SystemClock.elapsedRealtime() - getBase())
			return true;
		return false;
	}
	
	protected void reset(){
		firstTime = true;
		setBase(SystemClock.elapsedRealtime());
		time_stop = getBase();
	}
	
	public boolean isFirstTime(){
		return firstTime;
	}
}
