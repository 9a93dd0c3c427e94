/*
 * Fills one row per Establishment with its name, address and phone, and asks a BitmapManager to
 * load the logo into the row's image. Every call inflates a new row, while one manager, created in
 * the constructor, serves all rows.
 */
package com.dorsavex.feedz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class EstAdapter extends ArrayAdapter<Establishment> {

	private final Context context;
	private final List<Establishment> objects;
	/**
	 * A single instance per adapter, so every row's logo load goes through the same manager.
	 */
	private final BitmapManager bitmapManager;

	public EstAdapter(Context context, List<Establishment> objects) {
		super(context, R.layout.estitemrow, objects);
		this.context = context;
		this.objects = objects;
		this.bitmapManager = new BitmapManager(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.estitemrow, parent, false);
		TextView textView_Name = (TextView) rowView
				.findViewById(R.id.estItemRow_Name);
		TextView textView_Address = (TextView) rowView
				.findViewById(R.id.estItemRow_Address);
		TextView textView_Phone = (TextView) rowView
				.findViewById(R.id.estItemRow_Phone);
		ImageView imageView_Image = (ImageView) rowView
				.findViewById(R.id.estItemRow_Image);

		Establishment est = objects.get(position);

		textView_Name.setText(est.getName());
		textView_Address.setText(est.getAddress());
		textView_Phone.setText(est.getPhone());

		String imageURL = est.getLogoURL();
		// Logo URLs are paths appended to a fixed host. An empty path skips the load and leaves
		// the image as the layout defines it.
		if (!"".equals(imageURL))
			bitmapManager.loadBitmap("http://admin.dineguide.example" + imageURL,
					imageView_Image);

		return rowView;
	}

}
