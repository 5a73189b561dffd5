package com.pelnevex.gwptrial.util;

import android.text.format.DateUtils;

public class TimeFormat {

    private static final long MILLIS_ORA = 60 * 60 * 1000;
    private static final long MILLIS_GIORNO = 24 * MILLIS_ORA;

    /**
     * The limit of a cardio timer, in seconds, as a Chronometer shows it: 90 gives "01:30".
     */
    public static String formatTimeCardio(int secondi) {
        return DateUtils.formatElapsedTime(secondi);
    }

    /**
     * The pause of an exercise timer, in seconds, in the same format as formatTimeCardio.
     */
    public static String formatTimeEsercizio(int secondi) {
        return formatTimeCardio(secondi);
    }

    /**
     * A length in milliseconds as elapsed time: 3723000 gives "1:02:03".
     */
    public static String formatTime(long millis) {
        return DateUtils.formatElapsedTime(millis / 1000);
    }

    /**
     * Whole days, then the whole hours left over: 36 hours give {"1", "12"}.
     */
    public static String[] formatTimeWithDays(long millis) {
        return new String[] { "" + millis / MILLIS_GIORNO, "" + (millis % MILLIS_GIORNO) / MILLIS_ORA };
    }

}
