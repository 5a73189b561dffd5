/*
 * Builds the rows of a list of Cardio items. The layout is inflated only when no recycled view is
 * passed in, and its child views are cached in a ViewHolder stored as the row's tag. Each call
 * then fills in the name, duration, description and preview image for the item at the given
 * position. When no preview bitmap can be decoded, the row shows a camera drawable instead.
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
import com.pelnevex.gwptrial.list.CardioListActivity;
import com.pelnevex.gwptrial.model.Cardio;
import com.pelnevex.gwptrial.util.BitmapUtil;

import java.util.List;

public class CardioArrayAdapter extends ArrayAdapter<Cardio> {

	private List<Cardio> cardioList;
	private int layout;
	private Activity context;

	public CardioArrayAdapter(Activity context, int layout, List<Cardio> cardioList) {
		super(context, layout, cardioList);
		this.context = context;
		this.layout = layout;
		this.cardioList = cardioList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row to reuse, so only in this case is the
		// layout inflated and each child looked up. Later binds get the cached holder back from
		// the tag.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(layout, null, true);
			viewHolder = new ViewHolder();
			viewHolder.tvNome = (TextView) rowView.findViewById(R.id.tvNome);
			viewHolder.tvTempo = (TextView) rowView.findViewById(R.id.tvTempo);
			viewHolder.tvDescrizione = (TextView) rowView
					.findViewById(R.id.tvDescrizione);
			viewHolder.ivElimina = (ImageView) rowView
					.findViewById(R.id.ivElimina);
			viewHolder.ivEdit = (ImageView) rowView.findViewById(R.id.ivEdit);
			viewHolder.ivFoto = (ImageView) rowView.findViewById(R.id.ivFoto);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		viewHolder.tvNome.setText(cardioList.get(position).getNome());
		// The duration is joined directly to the seconds string resource, so a tempo of 30 shows
		// as "30" followed by that text, with no space added here.
		viewHolder.tvTempo.setText(cardioList.get(position).getTempo()+ context.getString(R.string.secondi));
		viewHolder.tvDescrizione.setText(cardioList.get(position)
				.getDescrizione());
		// The row index is stored on the delete and edit icons on every bind, because a recycled
		// row may last have shown a different position.
		viewHolder.ivElimina.setTag(position);
		viewHolder.ivEdit.setTag(position);
		Bitmap bitmapPreview = BitmapUtil.decodeFileWH(cardioList
				.get(position).getImmagineURI(), CardioListActivity.MAXWIDTH,
				CardioListActivity.MAXHEIGHT, context);
		// Both branches set an image, so a recycled row never keeps the previous item's photo.
		if (bitmapPreview != null) {
			viewHolder.ivFoto.setImageBitmap(bitmapPreview);
			viewHolder.ivFoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			viewHolder.ivFoto.setImageResource(R.drawable.camera);
		}	
		return rowView;
	}

	static class ViewHolder {
		public TextView tvNome;
		public TextView tvTempo;
		public TextView tvDescrizione;
		public ImageView ivElimina;
		public ImageView ivEdit;
		public ImageView ivFoto;
	}
}
