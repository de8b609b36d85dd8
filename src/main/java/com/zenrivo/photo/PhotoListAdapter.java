/*
 * Backs a list of photo folders in which each row shows a name and a count from a string map, plus
 * a thumbnail loaded from that row's image path. Rows are inflated once per position and kept in
 * rowViews instead of reusing convertView. Decoded thumbnails are cached in bitmaps, so a position
 * is decoded asynchronously only until its first load completes.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 照片列表适配器
 */
public class PhotoListAdapter extends BaseAdapter {

	Context context;
	List<HashMap<String, String>> items;
	/**
	 * Sized from items at construction, so the item list must not grow afterwards or getView
	 * indexes past the array's end.
	 */
	Bitmap[] bitmaps;
	ImageLoader imageLoader;
	/**
	 * Inflated rows by position; index i holds the row for position i, or null before its first
	 * display.
	 */
	List<View> rowViews;

	public PhotoListAdapter(Context context, List<HashMap<String, String>> items) {
		this.context = context;
		this.items = items;
		this.bitmaps = new Bitmap[items.size()];
		this.imageLoader = new ImageLoader(context);
		rowViews = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keys each item map must carry: the folder name, the photo count text, and the image path for
	 * the thumbnail.
	 */
	String fileCountKey = "filecount";
	String fileNameKey = "filename";
	String imagePathKey = "imgpath";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoListViewHolder holder;
		View row;
		if (position < rowViews.size() && rowViews.get(position) != null) {
			holder = (PhotoListViewHolder) rowViews.get(position).getTag();
			row = rowViews.get(position);
		} else {
			// inflate row and viewholder
			holder = new PhotoListViewHolder(this);
			row = LayoutInflater.from(context).inflate(R.layout.photolist_item,
					null);

			holder.thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
			holder.countView = (TextView) row.findViewById(R.id.photocount);
			holder.nameView = (TextView) row.findViewById(R.id.photoname);

			row.setTag(holder);
			while (rowViews.size() <= position) {
				rowViews.add(null);
			}
			rowViews.set(position, row);
		}

		holder.nameView.setText(items.get(position).get(fileNameKey));
		holder.countView.setText(items.get(position).get(fileCountKey));

		if (bitmaps[position] == null) {
			// The binder writes the bitmap into this position's cache slot, which is why position
			// is final.
			imageLoader.loadInto(holder.thumbnail, new BitmapBinder() {

				@Override
				public void bind(ImageView view, Bitmap bitmap) {
					bitmaps[position] = bitmap;
					view.setImageBitmap(bitmap);
				}
			}, items.get(position).get(imagePathKey));
		} else {
			holder.thumbnail.setImageBitmap(bitmaps[position]);
		}

		return row;
	}
}
