/*
 * Builds the list rows for Giorno items, using the same inflate-once and ViewHolder-tag recycling
 * as the other adapters. Each row is a single TextView showing a localized title followed by the
 * item's value.
 */
package com.pelnevex.gwptrial.arrayadapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnevex.gwptrial.R;
import com.pelnevex.gwptrial.model.Giorno;

import java.util.List;

public class GiornoArrayAdapter extends ArrayAdapter<Giorno> {

	private List<Giorno> giornoList;
	private int layout;
	private Activity context;

	public GiornoArrayAdapter(Activity context, int layout,
			List<Giorno> giornoList) {
		super(context, layout, giornoList);
		this.context = context;
		this.layout = layout;
		this.giornoList = giornoList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		// The layout is inflated only for a new row, and its TextView lookup is cached in the tag
		// for later reuse.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(layout, null, true);
			viewHolder = new ViewHolder();
			viewHolder.tvGiorno = (TextView) rowView
					.findViewById(R.id.tvGiorno);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		// The text is the giorni_title string, then a space, then the value. A value of 3 gives
		// the title followed by " 3".
		viewHolder.tvGiorno.setText(context.getString(R.string.giorni_title) + " " + giornoList.get(position).getValore());
		return rowView;
	}

	static class ViewHolder {
		public TextView tvGiorno;
	}
}
