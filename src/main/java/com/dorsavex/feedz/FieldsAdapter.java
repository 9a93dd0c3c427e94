/*
 * Feeds a grid with one cell per Field, showing its name, establishment count and logo through a
 * shared BitmapManager. The list is held by reference, and each item id is simply its position.
 */
package com.dorsavex.feedz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FieldsAdapter extends BaseAdapter {

	private ArrayList<Field> fields;
	private LayoutInflater inf;
	private BitmapManager bitmapManager;

	public FieldsAdapter(Context context, ArrayList<Field> fields) {
		this.fields = fields;
		inf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapManager = new BitmapManager(context);
	}

	@Override
	public int getCount() {
		return fields.size();
	}

	@Override
	public Object getItem(int position) {
		return fields.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, without a parent, so convertView is never reused.
		View view = inf.inflate(R.layout.fielditemgrid, null);

		TextView textView_Name = (TextView) view.findViewById(R.id.fieldName);
		ImageView imageView_Image = (ImageView) view
				.findViewById(R.id.fieldImage);
		TextView textView_count = (TextView) view
				.findViewById(R.id.textView_count);

		Field f = fields.get(position);

		String name = f.getName();
		// Names longer than 12 characters are shown at 12sp; for example, a 13-letter name
		// shrinks, while a 12-letter name keeps the layout's size.
		if (name.length() > 12)
			textView_Name.setTextSize(12F);
		textView_Name.setText(name);

		textView_count.setText(String.valueOf(f.getEstCount()));

		// The logo is skipped when the path is the literal text "null"; otherwise it is loaded at
		// 300 x 180.
		if (!"null".equals(f.getLogoURL())) {
			bitmapManager.loadBitmap("http://admin.dineguide.example" + f.getLogoURL(),
					imageView_Image, 300, 180);
		}

		return view;
	}

}
