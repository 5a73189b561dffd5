/*
 * Builds the rows of a list of Scheda items, using the same inflate-once and ViewHolder-tag
 * recycling as the other adapters. Each bind shows the name, creation date-time and description,
 * and puts the row index on five action icons. It also loads a preview image, with a camera
 * drawable as the fallback. An activation icon is switched between active and not-active drawables
 * from the item's isActive flag.
 */
package com.pelnevex.gwptrial.arrayadapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.list.SchedaListActivity;
import com.pelnevex.gwptrial.model.Scheda;
import com.pelnevex.gwptrial.util.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class SchedaArrayAdapter extends ArrayAdapter<Scheda> {

	private List<Scheda> schedaList;
	private int layout;
	private Activity context;
	/**
	 * One formatter is built in the constructor and reused for every row, giving
	 * day/month/two-digit year, then 24-hour hours:minutes, in the default locale.
	 */
	private SimpleDateFormat simpleDateFormat;

	public SchedaArrayAdapter(Activity context, int layout,
			List<Scheda> schedaList) {
		super(context, layout, schedaList);
		this.context = context;
		this.layout = layout;
		this.schedaList = schedaList;
		simpleDateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		// The layout is inflated and its children looked up only when no recycled row is given.
		// Otherwise the cached holder is taken back from the tag.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(layout, null, true);
			viewHolder = new ViewHolder();
			viewHolder.tvNome = (TextView) rowView.findViewById(R.id.tvNome);
			viewHolder.tvDataCreazione = (TextView) rowView
					.findViewById(R.id.tvDataCreazione);
			viewHolder.tvDescrizione = (TextView) rowView
					.findViewById(R.id.tvDescrizione);
			viewHolder.ivElimina = (ImageView) rowView
					.findViewById(R.id.ivElimina);
			viewHolder.ivEdit = (ImageView) rowView.findViewById(R.id.ivEdit);
			viewHolder.ivFoto = (ImageView) rowView.findViewById(R.id.ivFoto);
			viewHolder.ivActivate = (ImageView) rowView
					.findViewById(R.id.ivActivate);
			viewHolder.ivStatistiche = (ImageView) rowView
					.findViewById(R.id.ivStatistiche);
			viewHolder.ivEliminaStatistiche = (ImageView) rowView
					.findViewById(R.id.ivEliminaStatistiche);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		viewHolder.tvNome.setText(schedaList.get(position).getNome());
		// The creation date goes through the shared formatter, so every row uses the same pattern;
		// the trailing empty string leaves the formatted text unchanged.
		viewHolder.tvDataCreazione.setText(simpleDateFormat.format(schedaList
				.get(position).getDataCreazione())
				+ "");
		viewHolder.tvDescrizione.setText(schedaList.get(position)
				.getDescrizione());
		// The position is stored on all five icons on every bind, because a recycled view may
		// still hold an earlier item's index.
		viewHolder.ivElimina.setTag(position);
		viewHolder.ivEdit.setTag(position);
		viewHolder.ivActivate.setTag(position);
		viewHolder.ivStatistiche.setTag(position);
		viewHolder.ivEliminaStatistiche.setTag(position);
		Bitmap bitmapPreview = BitmapUtil.decodeFileWH(schedaList
				.get(position).getImmagineURI(), SchedaListActivity.MAXWIDTH,
				SchedaListActivity.MAXHEIGHT, context);
		// A null result from BitmapUtil means no preview is available, and the camera drawable is
		// used. Setting an image in both branches keeps a reused row from showing an old photo.
		if (bitmapPreview != null) {
			viewHolder.ivFoto.setImageBitmap(bitmapPreview);
			viewHolder.ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			viewHolder.ivFoto.setImageResource(R.drawable.camera);
		}
		// Both states set a drawable explicitly, so a recycled row never keeps the icon of the
		// item it showed before.
		if (schedaList.get(position).isActive()) {
			viewHolder.ivActivate.setImageResource(R.drawable.active);
		} else {
			viewHolder.ivActivate.setImageResource(R.drawable.not_active);
		}
		return rowView;
	}

	static class ViewHolder {
		public TextView tvNome;
		public TextView tvDataCreazione;
		public TextView tvDescrizione;
		public ImageView ivElimina;
		public ImageView ivEdit;
		public ImageView ivFoto;
		public ImageView ivActivate;
		public ImageView ivStatistiche;
		public ImageView ivEliminaStatistiche;
	}
}
