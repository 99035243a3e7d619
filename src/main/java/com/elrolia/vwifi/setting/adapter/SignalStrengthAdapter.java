/*
 * Supplies a three-cell grid of signal-strength icons and shows a check mark on the cell matching
 * the current mode. signalMode is the index of the marked cell, starting at 1; setMode stores a
 * new index and calls notifyDataSetChanged so the grid rebinds and moves the mark.
 */
package com.elrolia.vwifi.setting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrolia.vwifi.R;

public class SignalStrengthAdapter extends BaseAdapter {
	private Context context;
	private int width;
	/**
	 * The array index is the mode value compared in getView.
	 */
	public Integer[] imgs = { R.drawable.signal_icon_health, R.drawable.signal_icon_general, R.drawable.signal_icon_best };
	private ViewHolder holder;
	private int signalMode = 1;

	public SignalStrengthAdapter(Context c, int width) {
		this.context = c;
		this.width = width;
	}

	public int getCount() {
		return imgs.length;
	}

	public Object getItem(int position) {
		return imgs[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public void setMode(int mode) {
		signalMode = mode;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.signal_grid, null);
			holder.tv_logo = (ImageView) convertView.findViewById(R.id.imag_logo);
			holder.tv_choice = (ImageView) convertView.findViewById(R.id.imag_choice);
			holder.tv_logo.setScaleType(ImageView.ScaleType.FIT_XY);
			// Color.alpha(1) is the top byte of the int 1, which is 0, so the background is fully
			// transparent.
			holder.tv_logo.setBackgroundColor(Color.alpha(1));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_logo.setImageResource(imgs[position]);
		// A mode outside 0 to 2 leaves every cell unmarked.
		if (position == signalMode) {
			holder.tv_choice.setVisibility(View.VISIBLE);
		} else {
			holder.tv_choice.setVisibility(View.INVISIBLE);

		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView tv_logo;
		public ImageView tv_choice;
	}

}
