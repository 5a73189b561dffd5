/*
 * Runs one workout day. It loads a Giorno from the database using the "giornoId" extra, then puts
 * the day's cardio entries and its exercises into one list, cardio first. One entry is shown at a
 * time, and the back and forward arrows wrap around the list. Each entry gets its own timer view
 * in llCronometro, while chUnico times the whole session from creation. Start presses on an
 * exercise tick off its series, tracked per exercise in nrRipetizione. Finishing saves a
 * max-weight statistic for each exercise and passes the schedule id and elapsed milliseconds to
 * the finish form.
 */
package com.pelnevex.gwptrial.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.chronometer.Cronometro;
import com.pelnevex.gwptrial.chronometer.CronometroCardio;
import com.pelnevex.gwptrial.chronometer.CronometroEsercizio;
import com.pelnevex.gwptrial.dao.DatabaseHelper;
import com.pelnevex.gwptrial.enumeration.Origine;
import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.GenericoEsercizio;
import com.pelnevex.gwptrial.model.Giorno;
import com.pelnevex.gwptrial.model.Serie;
import com.pelnevex.gwptrial.model.StatisticheEsercizio;
import com.pelnevex.gwptrial.util.BitmapUtil;
import com.pelnevex.gwptrial.util.Converter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllenamentoViewActivity extends OrmLiteBaseActivity<DatabaseHelper> implements
		View.OnClickListener, Chronometer.OnChronometerTickListener {

	private Bundle extras;
	private Giorno giorno;
	/**
	 * Cardio entries come first, so an index below nrCardio is a Cardio and any other is an
	 * Esercizio; every cast in this class depends on that order.
	 */
	private List<GenericoEsercizio> genericoEsercizioList;
	private int nrCardio = 0;
	private int nrEsercizi = 0;
	/**
	 * Index of the entry on screen, kept in range by the wrap-around in onClick.
	 */
	private int posizione = 0;
	/**
	 * One slot per exercise, indexed by posizione - nrCardio, holding the index of the last ticked
	 * series; -1 means none yet.
	 */
	private int[] nrRipetizione;

	private TextView tvNome;
	private ImageView ivFoto;
	private TextView tvDescrizione;
	private ImageView ivEdit;
	private ImageView ivReset;
	private ImageView ivStart;
	private ImageView ivFinish;
	private ImageView ivIndietro;
	private ImageView ivAvanti;
	/**
	 * Built once in onCreate and re-attached to llContenuto for each exercise; child 0 is always
	 * the header row trTitolo, with series rows after it.
	 */
	private TableLayout tlEsercizio;
	private TableRow trTitolo;
	private TableRow trRipPes;
	private TextView tvRipetizioni;
	private TextView tvPeso;
	private CronometroCardio cCardio;
	private CronometroEsercizio cEsercizio;

	/**
	 * Passed to BitmapUtil.decodeFileH as the limit for the preview height.
	 */
	private float maxHeight = 200;
	/**
	 * These sizes are in dip and are converted to pixels with Converter.dipToPixel each time they
	 * are applied.
	 */
	private float fotoSize = 22;
	private float charSize = 13;
	private float chronoCharSize = 18;

	private LinearLayout llContenuto;
	private LinearLayout llCronometro;

	private Chronometer chUnico;

	private int padding = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allenamento_view);

		extras = getIntent().getExtras();

		// The finish() calls below do not stop onCreate, so the null check after this block is
		// what actually ends it; without extras giorno stays null and is caught there too.
		if (extras != null) {
			String giornoId = extras.getString("giornoId");
			if (giornoId != null) {
				giorno = getHelper().getGiornoDataDao()
						.queryForId(giornoId);
				if (giorno == null)
					finish();
			} else {
				finish();
			}
		}

		// Nessun giorno valido: l'activity e' gia' in chiusura
		if (giorno == null) {
			finish();
			return;
		}

		genericoEsercizioList = new ArrayList<GenericoEsercizio>();
		genericoEsercizioList.addAll(giorno.getCardioCollecton());
		genericoEsercizioList.addAll(giorno.getEsercizioCollecton());

		if (genericoEsercizioList.size() > 0) {
			nrCardio = giorno.getCardioCollecton().size();
			nrEsercizi = giorno.getEsercizioCollecton().size();

			tvNome = (TextView) findViewById(R.id.tvNome);
			tvDescrizione = (TextView) findViewById(R.id.tvDescrizione);

			chUnico = (Chronometer) findViewById(R.id.chUnico);

			ivIndietro = (ImageView) findViewById(R.id.ivIndietro);
			ivIndietro.setOnClickListener(this);
			ivAvanti = (ImageView) findViewById(R.id.ivAvanti);
			ivAvanti.setOnClickListener(this);

			if (genericoEsercizioList.size() == 1) {
				ivIndietro.setVisibility(View.INVISIBLE);
				ivAvanti.setVisibility(View.INVISIBLE);
			}

			ivReset = (ImageView) findViewById(R.id.ivReset);
			ivReset.setOnClickListener(this);
			ivStart = (ImageView) findViewById(R.id.ivStart);
			ivStart.setOnClickListener(this);
			ivEdit = (ImageView) findViewById(R.id.ivEdit);
			ivEdit.setOnClickListener(this);
			ivFinish = (ImageView) findViewById(R.id.ivFinish);
			ivFinish.setOnClickListener(this);
			ivFoto = (ImageView) findViewById(R.id.ivFoto);

			llContenuto = (LinearLayout) findViewById(R.id.llContenuto);
			llCronometro = (LinearLayout) findViewById(R.id.llCronometro);

			// Every exercise starts with no series ticked.
			nrRipetizione = new int[nrEsercizi];
			for (int i = 0; i < nrEsercizi; i++)
				nrRipetizione[i] = -1;

			// Holds only the header row here; the rows for each series are added in
			// caricaEsercizio.
			tlEsercizio = new TableLayout(this);
			tlEsercizio.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			padding = Converter.dipToPixel(5, this);
			tlEsercizio.setPadding(padding, padding, padding, padding);

			trTitolo = new TableRow(this);
			tlEsercizio.addView(trTitolo);

			tvRipetizioni = new TextView(this);
			tvRipetizioni.setText(R.string.esercizio_ripetizioni);
			tvRipetizioni.setTypeface(Typeface.SERIF, Typeface.BOLD);
			tvRipetizioni.setTextColor(Color.WHITE);
			tvRipetizioni.setTextSize(Converter.dipToPixel(charSize, this));
			tvRipetizioni.setPadding(0, 0, padding, 0);
			trTitolo.addView(tvRipetizioni);

			tvPeso = new TextView(this);
			tvPeso.setText(R.string.esercizio_peso);
			tvPeso.setTypeface(Typeface.SERIF, Typeface.BOLD);
			tvPeso.setTextColor(Color.WHITE);
			tvPeso.setTextSize(Converter.dipToPixel(charSize, this));
			tvPeso.setPadding(0, 0, padding, 0);
			trTitolo.addView(tvPeso);

			// This local ImageView hides the ivFoto field and serves as the header icon above the
			// tick column.
			ImageView ivFoto = new ImageView(this);
			ivFoto.setImageResource(R.drawable.info);
			ivFoto.setAdjustViewBounds(true);
			ivFoto.setMaxHeight(Converter.dipToPixel(fotoSize, this));
			ivFoto.setMaxWidth(Converter.dipToPixel(fotoSize, this));
			trTitolo.addView(ivFoto);

			trTitolo.setGravity(Gravity.CENTER_VERTICAL);

			// Fa partire il crono SEMPRE
			chUnico.setBase(SystemClock.elapsedRealtime());
			// The base is set at creation, so the time sent to the finish form counts everything
			// since the screen opened.
			chUnico.start();

		} else {
			// A day with no entries is announced and closed.
			Toast.makeText(this, R.string.giorno_vuoto, Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refresh reloads the current entry from the database, so changes made in the form opened
		// by ivEdit show up on return.
		if (genericoEsercizioList.size() > 0) {
			if (posizione < nrCardio) {
				Cardio cardio = (Cardio) genericoEsercizioList.get(posizione);
				getHelper().getCardioDataDao().refresh(cardio);
			} else {
				Esercizio esercizio = (Esercizio) genericoEsercizioList
						.get(posizione);
				getHelper().getEsercizioDataDao().refresh(esercizio);
			}

			caricaGenericoEsercizio(posizione);
		}
	}

	/**
	 * Ignores indices past the end. Emptying both containers detaches tlEsercizio and the previous
	 * timer, and the screen-on flag set by an earlier Start is dropped.
	 */
	public void caricaGenericoEsercizio(int posizione) {
		if (posizione < genericoEsercizioList.size()) {
			llContenuto.removeAllViews();
			llCronometro.removeAllViews();

			releaseScreenOn();

			if (posizione < nrCardio) {
				caricaCardio(posizione);

			} else {
				caricaEsercizio(posizione);
			}
		}
	}

	/**
	 * A new CronometroCardio is built from the cardio's tempo on every load, so returning to an
	 * entry starts its timer over. When no preview can be decoded, the camera drawable is shown
	 * instead.
	 */
	public void caricaCardio(int posizione) {
		Cardio cardio = (Cardio) genericoEsercizioList.get(posizione);

		tvNome.setText(cardio.getNome());

		Bitmap bitmapPreview = BitmapUtil.decodeFileH(cardio.getImmagineURI(),
				maxHeight, this);
		if (bitmapPreview != null) {
			ivFoto.setImageBitmap(bitmapPreview);
			ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			ivFoto.setImageResource(R.drawable.camera);
			ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		tvDescrizione.setText(cardio.getDescrizione());

		cCardio = new CronometroCardio(this, cardio.getTempo());
		cCardio.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		cCardio.setGravity(Gravity.CENTER);
		cCardio.setTextSize(Converter.dipToPixel(chronoCharSize, this));
		cCardio.reset();
		cCardio.setOnChronometerTickListener(this);

		llCronometro.addView(cCardio);
	}

	/**
	 * Same steps as caricaCardio, but the timer is built from the exercise's pausa and the series
	 * table is filled in.
	 */
	public void caricaEsercizio(int posizione) {
		Esercizio esercizio = (Esercizio) genericoEsercizioList.get(posizione);

		tvNome.setText(esercizio.getNome());

		Bitmap bitmapPreview = BitmapUtil.decodeFileH(
				esercizio.getImmagineURI(), maxHeight, this);
		if (bitmapPreview != null) {
			ivFoto.setImageBitmap(bitmapPreview);
			ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			ivFoto.setImageResource(R.drawable.camera);
			ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		tvDescrizione.setText(esercizio.getDescrizione());

		cEsercizio = new CronometroEsercizio(this, esercizio.getPausa());
		cEsercizio.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		cEsercizio.setGravity(Gravity.CENTER);
		cEsercizio.setTextSize(Converter.dipToPixel(chronoCharSize, this));
		cEsercizio.reset();
		cEsercizio.setOnChronometerTickListener(this);

		llCronometro.addView(cEsercizio);

		// Works because caricaGenericoEsercizio has just emptied llContenuto, and a view can have
		// only one parent.
		llContenuto.addView(tlEsercizio);

		// Removes the rows of the previously shown exercise and keeps the header at index 0.
		if (tlEsercizio.getChildCount() > 1) {
			tlEsercizio.removeViews(1, tlEsercizio.getChildCount() - 1);
		}

		int j = 0;
		for (Iterator<Serie> i = esercizio.getSerieCollection().iterator(); i
				.hasNext();) {
			Serie serie = i.next();

			trRipPes = new TableRow(this);
			tlEsercizio.addView(trRipPes);

			TextView tvRipetizione = new TextView(this);
			tvRipetizione.setText("" + serie.getRipetizioni());
			tvRipetizione.setTypeface(Typeface.SERIF);
			tvRipetizione.setTextColor(Color.WHITE);
			tvRipetizione.setTextSize(Converter.dipToPixel(charSize, this));
			trRipPes.addView(tvRipetizione);

			TextView tvPeso = new TextView(this);
			tvPeso.setText("" + serie.getPeso());
			tvPeso.setTypeface(Typeface.SERIF);
			tvPeso.setTextColor(Color.WHITE);
			tvPeso.setTextSize(Converter.dipToPixel(charSize, this));
			trRipPes.addView(tvPeso);

			trRipPes.setGravity(Gravity.CENTER_VERTICAL);

			ImageView ivFoto = new ImageView(this);
			ivFoto.setImageResource(R.drawable.tick);
			// A tick shows for every series up to the stored index; with nrRipetizione at 1, for
			// example, rows j = 0 and 1 are ticked and the rest are hidden.
			if (nrRipetizione[posizione - nrCardio] >= j)
				ivFoto.setVisibility(View.VISIBLE);
			else
				ivFoto.setVisibility(View.INVISIBLE);
			ivFoto.setAdjustViewBounds(true);
			ivFoto.setMaxHeight(Converter.dipToPixel(fotoSize, this));
			ivFoto.setMaxWidth(Converter.dipToPixel(fotoSize, this));
			trRipPes.addView(ivFoto);

			j++;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		// Opens the edit form for the current entry; onResume reloads that entry afterwards.
		case R.id.ivEdit:
			if (posizione < nrCardio) {
				Cardio cardio = (Cardio) genericoEsercizioList.get(posizione);

				intent = new Intent("com.pelnevex.gwptrial.CARDIO_FORM");
				intent.putExtra("origine", Origine.ALLENAMENTO.name());
				intent.putExtra("giornoId", giorno.getGiornoId());
				intent.putExtra("cardioId", cardio.getCardioId());
				startActivity(intent);
			} else {
				Esercizio esercizio = (Esercizio) genericoEsercizioList
						.get(posizione);

				intent = new Intent("com.pelnevex.gwptrial.ESERCIZIO_FORM");
				intent.putExtra("origine", Origine.ALLENAMENTO.name());
				intent.putExtra("giornoId", giorno.getGiornoId());
				intent.putExtra("esercizioId", esercizio.getEsercizioId());
				startActivity(intent);
			}
			break;
		case R.id.ivFinish:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.finish_allenamento))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.si),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Stops the session clock before its base is read for the
									// elapsed time.
									Chronometer chronometer = (Chronometer) findViewById(R.id.chUnico);
									chronometer.stop();

									// Statistics are made only for exercises, from index nrCardio
									// on; cardio entries are skipped.
									for (int i = nrCardio; i < genericoEsercizioList
											.size(); i++) {
										Esercizio esercizio = (Esercizio) genericoEsercizioList
												.get(i);
										StatisticheEsercizio statisticheEsercizio = new StatisticheEsercizio();
										statisticheEsercizio
												.setEsercizio(esercizio);
										// maxPeso stays 0 when an exercise has no series or none
										// with a positive weight.
										float maxPeso = 0;
										for (Serie serie : esercizio
												.getSerieCollection()) {
											if (serie.getPeso() > maxPeso) {
												maxPeso = serie.getPeso();
											}
										}
										statisticheEsercizio.setMaxPeso(maxPeso);
										getHelper().salvaStatisticheEsercizio(
												statisticheEsercizio);
									}

									Intent intent = new Intent(
											"com.pelnevex.gwptrial.FINISH_FORM");
									intent.putExtra("schedaId", giorno
											.getScheda().getSchedaId());
									// Milliseconds elapsed since setBase in onCreate, sent as a
									// string.
									intent.putExtra("tempo", ""
											+ (SystemClock.elapsedRealtime() - chronometer
													.getBase()));
									startActivity(intent);

									// Closes this screen, so Back from the finish form does not
									// return to the session.
									finish();
								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.ivReset:
			// Stops keeping the screen on and resets the timer of the current entry, cardio or
			// exercise.
			releaseScreenOn();
			if (posizione < nrCardio)
				cCardio.reset();
			else
				cEsercizio.reset();
			break;
		case R.id.ivStart:
			acquireScreenOn();
			if (posizione < nrCardio) {
				cCardio.resume();
			} else {
				cEsercizio.resume();
				// Series are ticked only when isFirstTime reports true, not on every resume.
				if (cEsercizio.isFirstTime()) {
					Esercizio esercizio = (Esercizio) genericoEsercizioList
							.get(posizione);
					// With 3 series the counter goes -1→0 and ticks row 1, then 1, then 2, and can
					// reach 3 or 4 before 3 > 3 fails; caricaTick skips indices that have no row.
					if (esercizio.getSerieCollection().size() > (nrRipetizione[posizione
							- nrCardio] - 1)) {
						nrRipetizione[posizione - nrCardio]++;
						caricaTick(nrRipetizione[posizione - nrCardio]);
					}
				}
			}
			break;
		case R.id.ivIndietro:
			// Wraps to the last entry; with 3 entries, going back from 0 gives 2.
			posizione--;
			if (posizione < 0)
				posizione = genericoEsercizioList.size() - 1;

			if (posizione >= 0 && posizione < genericoEsercizioList.size())
				caricaGenericoEsercizio(posizione);
			break;
		case R.id.ivAvanti:
			// Going forward past the last entry wraps back to 0.
			posizione++;
			if (posizione >= genericoEsercizioList.size())
				posizione = 0;

			if (posizione >= 0 && posizione < genericoEsercizioList.size())
				caricaGenericoEsercizio(posizione);
			break;
		}
	}

	private void caricaTick(int serie) {
		// Uses row serie + 1 because row 0 is the header; child 2 is the tick image placed after
		// the repetitions and weight cells.
		TableRow tableRow = (TableRow) tlEsercizio.getChildAt(serie + 1);
		if (tableRow != null) {
			ImageView imageView = (ImageView) tableRow.getChildAt(2);
			if (imageView != null)
				imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		// limite() is asked of the timer whose tick fired; once it is reached, the current entry's
		// timer is reset and an alarm plays.
		if (((Cronometro) chronometer).limite()) {
			releaseScreenOn();
			if (posizione < nrCardio)
				cCardio.reset();
			else
				cEsercizio.reset();

			final MediaPlayer mp = MediaPlayer.create(this, R.raw.alarm);
			mp.start();

			// Lascia suonare l'allarme per due secondi, senza fermare il thread UI, poi lo libera
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mp.stop();
					mp.release();
				}
			}, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag here and in onPause keeps the screen-on request from outliving the
		// visible activity.
		releaseScreenOn();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		releaseScreenOn();
		super.onPause();
	}

	/**
	 * The screen stays awake only while this window is shown with the flag set.
	 */
	private void acquireScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void releaseScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
