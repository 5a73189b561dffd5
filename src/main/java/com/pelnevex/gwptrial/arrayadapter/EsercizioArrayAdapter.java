/*
 * Builds the rows of a list of Esercizio items, using the same inflate-once and ViewHolder-tag
 * recycling as the other adapters. Each bind fills in the name, description, pause and preview
 * image, and puts the row index on four action icons. It then rebuilds the rows of a TableLayout,
 * one row per Serie of the item, with a repetitions column and a weight column. The table keeps
 * its first child and drops every row after it before adding the new ones.
 */
package com.pelnevex.gwptrial.arrayadapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.list.EsercizioListActivity;
import com.pelnevex.gwptrial.model.Esercizio;
import com.pelnevex.gwptrial.model.Serie;
import com.pelnevex.gwptrial.util.BitmapUtil;

import java.util.List;

public class EsercizioArrayAdapter extends ArrayAdapter<Esercizio> {

	private List<Esercizio> esercizioList;
	private int layout;
	private Activity context;

	/**
	 * This is reassigned for each Serie inside getView and only holds the last row built. It
	 * carries no state between calls.
	 */
	private TableRow trRipPes;

	public EsercizioArrayAdapter(Activity context, int layout,
			List<Esercizio> esercizioList) {
		super(context, layout, esercizioList);
		this.context = context;
		this.layout = layout;
		this.esercizioList = esercizioList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(layout, null, true);

			viewHolder = new ViewHolder();
			viewHolder.tvNome = (TextView) rowView.findViewById(R.id.tvNome);
			viewHolder.tvDescrizione = (TextView) rowView
					.findViewById(R.id.tvDescrizione);
			viewHolder.tvPausa = (TextView) rowView.findViewById(R.id.tvPausa);
			viewHolder.ivElimina = (ImageView) rowView
					.findViewById(R.id.ivElimina);
			viewHolder.ivEdit = (ImageView) rowView.findViewById(R.id.ivEdit);
			viewHolder.tlEsercizio = (TableLayout) rowView
					.findViewById(R.id.tlEsercizio);
			viewHolder.ivFoto = (ImageView) rowView.findViewById(R.id.ivFoto);
			viewHolder.ivStatistiche = (ImageView) rowView
					.findViewById(R.id.ivStatistiche);
			viewHolder.ivEliminaStatistiche = (ImageView) rowView
					.findViewById(R.id.ivEliminaStatistiche);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		viewHolder.tvNome.setText(esercizioList.get(position).getNome());
		viewHolder.tvDescrizione.setText(esercizioList.get(position)
				.getDescrizione());
		// The pause is followed directly by the seconds string resource, so a pause of 90 shows as
		// "90" followed by that text.
		viewHolder.tvPausa.setText(esercizioList.get(position).getPausa()
				+ context.getString(R.string.secondi));
		// All four icons get the current position on every bind, because a recycled row may carry
		// the index of an earlier item.
		viewHolder.ivElimina.setTag(position);
		viewHolder.ivEdit.setTag(position);
		viewHolder.ivStatistiche.setTag(position);
		viewHolder.ivEliminaStatistiche.setTag(position);
		Bitmap bitmapPreview = BitmapUtil.decodeFileWH(esercizioList
				.get(position).getImmagineURI(), EsercizioListActivity.MAXWIDTH,
				EsercizioListActivity.MAXHEIGHT, context);
		// A null bitmap leads to the camera placeholder, so a reused row never shows the previous
		// item's photo.
		if (bitmapPreview != null) {
			viewHolder.ivFoto.setImageBitmap(bitmapPreview);
			viewHolder.ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			viewHolder.ivFoto.setImageResource(R.drawable.camera);
		}
		// Only children from index 1 onward are removed, so the first child stays. Without this
		// step a recycled row would keep the Serie rows of every item it showed before. For
		// example, with 4 children, removeViews(1, 3) leaves just the first child.
		if (viewHolder.tlEsercizio.getChildCount() > 1) {
			viewHolder.tlEsercizio.removeViews(1, viewHolder.tlEsercizio
					.getChildCount() - 1);
		}
		// Each Serie adds one TableRow holding two serif white TextViews, repetitions then weight,
		// in the order the collection returns them. An empty collection leaves only the first
		// child.
		for (Serie serie : esercizioList.get(position).getSerieCollection()) {
			trRipPes = new TableRow(context);
			viewHolder.tlEsercizio.addView(trRipPes);

			TextView tvRipetizione = new TextView(context);
			tvRipetizione.setTypeface(Typeface.SERIF);
			// The empty string forces string concatenation, so a numeric value is shown as text
			// rather than passed to setText as a number.
			tvRipetizione.setText(serie.getRipetizioni() + "");
			tvRipetizione.setTextColor(Color.WHITE);
			trRipPes.addView(tvRipetizione);

			TextView tvPeso = new TextView(context);
			tvPeso.setTypeface(Typeface.SERIF);
			tvPeso.setText(serie.getPeso() + "");
			tvPeso.setTextColor(Color.WHITE);
			trRipPes.addView(tvPeso);
		}
		return rowView;
	}

	static class ViewHolder {
		public TableLayout tlEsercizio;
		public TextView tvNome;
		public TextView tvDescrizione;
		public TextView tvPausa;
		public ImageView ivElimina;
		public ImageView ivEdit;
		public ImageView ivFoto;
		public ImageView ivStatistiche;
		public ImageView ivEliminaStatistiche;
	}
}
