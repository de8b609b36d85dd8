/*
 * Backs a list of selectable photos given as file paths. It keeps one inflated row per position
 * and caches each decoded thumbnail in bitmaps, which PickerBitmapCallback fills once a load ends.
 * Each getView attaches a new PickerItemClickHandler that forwards the position and the row's
 * overlay to the listener.
 */
package com.zenrivo.photo;

import com.zenrivo.travel.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends BaseAdapter {

	Context context;
	/**
	 * Filled by PickerBitmapCallback; its length is fixed by the path count at construction, so
	 * paths must not grow afterwards.
	 */
	public Bitmap[] bitmaps;
	ImageLoader imageLoader;
	List<String> paths;
	List<View> rowViews;
	PickerItemClickListener listener;

	public PhotoPickerAdapter(Context context, List<String> paths,
			PickerItemClickListener listener) {
		this.context = context;
		this.paths = paths;
		this.listener = listener;
		
		this.bitmaps = new Bitmap[paths.size()];
		this.imageLoader = new ImageLoader(context);
		rowViews = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		PhotoPickerViewHolder holder;
		if (position < rowViews.size() && rowViews.get(position) != null) {
			holder = (PhotoPickerViewHolder) rowViews.get(position).getTag();
			row = rowViews.get(position);
		} else {
			// Rows may first be requested in any order (a restored scroll position starts below
			// the top), so rowViews is padded with nulls to keep index equal to position.
			row = LayoutInflater.from(context).inflate(
					R.layout.photopicker_item, null);

			holder = new PhotoPickerViewHolder(this);
			holder.thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
			holder.overlay = (ImageView) row.findViewById(R.id.overlay);

			row.setTag(holder);
			while (rowViews.size() <= position) {
				rowViews.add(null);
			}
			rowViews.set(position, row);
		}

		// A position whose load is still running starts another load if it is shown again before
		// the first finishes.
		if (bitmaps[position] == null) {
			imageLoader.loadInto(holder.thumbnail, new PickerBitmapCallback(this, position),
					paths.get(position));
		} else {
			holder.thumbnail.setImageBitmap(bitmaps[position]);
		}

		// The handler is replaced on every bind, so it always carries this row's position and
		// overlay.
		row.setOnClickListener(new PickerItemClickHandler(this, position,
				holder.overlay));

		return row;
	}
}
