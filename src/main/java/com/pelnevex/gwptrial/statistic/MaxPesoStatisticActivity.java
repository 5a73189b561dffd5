/*
 * Shows a line chart of the max weight stored in each statistics record of one exercise. onCreate
 * reads the id under the key esercizioId from the intent extras and loads the Esercizio through
 * the helper's DAO. It closes the screen when the id is missing, when no row matches, or when the
 * exercise has no statistics records; the last case also shows a toast. Otherwise it builds a list
 * that starts with a zero and hands it to the androidplot chart in the peso_statistic layout.
 */
package com.pelnevex.gwptrial.statistic;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.androidplot.Plot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.StatisticheEsercizio;

import java.text.DecimalFormat;
import java.util.Vector;

public class MaxPesoStatisticActivity extends OrmLiteBaseActivity<DatabaseHelper> {

    private Bundle extras;
    private Esercizio esercizio;

    private XYPlot tempoXYPlot;
    /**
     * Y values in plot order: index 0 holds a zero, followed by one entry per statistics record in
     * the collection's iteration order.
     */
    private Vector<Float> maxPesoVector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = this.getIntent().getExtras();

        if(extras!=null) {
            String esercizioId = extras.getString("esercizioId");

            // A present bundle without this key still ends the activity, before any database
            // lookup.
            if(esercizioId==null) {
                this.finish();
                return;
            }

            RuntimeExceptionDao<Esercizio,String> myEsercizioDao = this.getHelper().getEsercizioDataDao();
            esercizio = myEsercizioDao.queryForId(esercizioId);

            if(esercizio==null) {
                this.finish();
                return;
            }

            // Without this check the chart would show only the leading zero point.
            if(esercizio.getStatisticheEsercizioCollection().size()==0) {
                Toast.makeText(this, R.string.statistiche_vuote, Toast.LENGTH_SHORT).show();
                this.finish();
                return;
            }

        } else {
            // With no extras at all the method returns here without finishing and without setting
            // any layout.
            return;
        }

        this.setContentView(R.layout.peso_statistic);

        maxPesoVector = new Vector<Float>();
        // With Y_VALS_ONLY each point's x is its index, so this zero sits at x=0 and the first
        // record lands at x=1; for example, three records give points at x=0, 1, 2 and 3.
        maxPesoVector.add(new Float(0f));
        for(StatisticheEsercizio statisticheEsercizio : esercizio.getStatisticheEsercizioCollection()) {
            maxPesoVector.add(statisticheEsercizio.getMaxPeso());
        }

        tempoXYPlot = (XYPlot) findViewById(R.id.tempoXYPlot);

        // The "##" pattern prints whole numbers, which match the step of 1 set below, so each tick
        // label is one record index.
        tempoXYPlot.getGraphWidget().setDomainValueFormat(new DecimalFormat("##"));

        tempoXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);

        XYSeries tempoSerie = new SimpleXYSeries(maxPesoVector, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, this.getString(R.string.statistic_peso));

        // The fourth argument is null, so no extra formatting is passed beyond the three colors.
        LineAndPointFormatter series1Format = new LineAndPointFormatter(Color.rgb(0, 200, 0), Color.rgb(0, 100, 0), Color.rgb(150, 190, 150), null);

        tempoXYPlot.addSeries(tempoSerie, series1Format);

        tempoXYPlot.setDomainLabel(this.getString(R.string.statistic_giorno));
        tempoXYPlot.setRangeLabel(this.getString(R.string.statistic_peso));

        tempoXYPlot.setPlotPadding(10, 10, 10, 10);

        tempoXYPlot.setBorderStyle(Plot.BorderStyle.SQUARE, null, null);

        tempoXYPlot.setMarkupEnabled(false);

    }

}
